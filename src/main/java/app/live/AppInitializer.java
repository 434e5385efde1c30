package app.live;

import android.content.Context;

import com.google.gson.Gson;
import com.soltavel.live.model.InviteResponseInfo;
import com.soltavel.live.utils.LogUtils;
import com.tencent.TIMUserProfile;
import com.tencent.livesdk.ILVLiveManager;

import app.live.callback.MatchMessageListener;

/**
 * The one-to-one custom commands of the match flow: sends them, and hands an arriving invite
 * response (command 20) to the match screen's listener.
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";
    public static final int CMD_INVITE_RESPONSE = 20;

    private static AppInitializer instance;
    private Context context;
    private MatchMessageListener matchMessageListener;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        LogUtils.log(TAG, "init " + context.getPackageName());
    }

    public void setMatchMessageListener(MatchMessageListener listener) {
        matchMessageListener = listener;
    }

    /**
     * Sends a custom command to one user; false when the SDK could not send it.
     */
    public boolean sendMessage(int cmd, String json, String toUserId) {
        boolean sent = ILVLiveManager.getInstance().sendCustomCmd(cmd, json, toUserId);
        LogUtils.log(TAG, "sendMessage " + cmd + " to " + toUserId + ": " + sent);
        return sent;
    }

    /**
     * A one-to-one command from another user, passed on by MessageDispatcher. Returns false for
     * the commands it does not handle.
     */
    boolean onCustomCmd(int cmd, String param, TIMUserProfile sender) {
        if (cmd != CMD_INVITE_RESPONSE) {
            return false;
        }
        InviteResponseInfo info = null;
        try {
            info = new Gson().fromJson(param, InviteResponseInfo.class);
        } catch (Exception e) {
            LogUtils.error(TAG, "bad invite response: " + param);
        }
        if (info != null && matchMessageListener != null) {
            matchMessageListener.onInviteResponse(info, sender.getIdentifier(), info.nickname, info.userImage);
        }
        return true;
    }
}

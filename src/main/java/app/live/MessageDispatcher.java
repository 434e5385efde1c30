package app.live;

import com.soltavel.live.utils.LogUtils;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.livesdk.ILVLiveConfig;

import app.helper.LiveHelper;

/**
 * The SDK's listener for custom commands from other users. One-to-one commands go to
 * AppInitializer; the room's commands, and one-to-one commands AppInitializer does not handle,
 * go to the LiveHelper of the current room.
 */
public class MessageDispatcher implements ILVLiveConfig.ILVLiveMsgListener {
    private static final String TAG = "MessageDispatcher";

    private static MessageDispatcher instance;
    private LiveHelper liveHelper;

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public synchronized void setLiveHelper(LiveHelper helper) {
        liveHelper = helper;
    }

    /**
     * Unregisters the helper, unless another one has registered since.
     */
    public synchronized void removeLiveHelper(LiveHelper helper) {
        if (liveHelper == helper) {
            liveHelper = null;
        }
    }

    @Override
    public void onNewCustomMsg(int cmd, String param, TIMUserProfile sender, boolean toRoom) {
        if (sender == null || sender.getIdentifier() == null
                || sender.getIdentifier().equals(ILiveLoginManager.getInstance().getMyUserId())) {
            return;
        }
        LogUtils.log(TAG, "command " + cmd + " from " + sender.getIdentifier() + (toRoom ? " to the room" : ""));
        if (!toRoom && AppInitializer.getInstance().onCustomCmd(cmd, param, sender)) {
            return;
        }
        LiveHelper helper;
        synchronized (this) {
            helper = liveHelper;
        }
        if (helper != null) {
            helper.onCustomCmd(cmd, param, sender);
        }
    }
}

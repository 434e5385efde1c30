/*
 * Sends nickname and avatar changes to the IM profile through TIMManager. One shared callback
 * reports each success by reading back the self profile for the listener; failures are only
 * logged.
 */
package app.live;

import com.soltavel.live.utils.LogUtils;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

import app.live.callback.UserProfileListener;

/**
 * Sets the logged-in user's IM profile and hands the updated profile to the listener.
 */
public class UserInfoUpdater {
    private static final String TAG = "UserInfoUpdater";
    private UserProfileListener listener;

    public UserInfoUpdater(UserProfileListener listener) {
        this.listener = listener;
    }

    public void setNickname(String nickname) {
        // A null nickname or url is sent as an empty string.
        TIMManager.getInstance().setNickName(nickname == null ? "" : nickname, profileCallback);
    }

    public void setAvatar(String url) {
        TIMManager.getInstance().setFaceUrl(url == null ? "" : url, profileCallback);
    }

    private final ILiveCallBack profileCallback = new ILiveCallBack() {
        @Override
        public void onSuccess(Object data) {
            if (listener != null) {
                // The callback's data argument is ignored. The profile is read back from
                // TIMManager instead.
                listener.onUserProfile(TIMManager.getInstance().getSelfProfile());
            }
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            LogUtils.error(TAG, "profile not set: " + module + "|" + errCode + "|" + errMsg);
        }
    };
}

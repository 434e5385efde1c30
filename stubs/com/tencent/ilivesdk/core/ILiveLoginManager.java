// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): IM login. Login records the user (an empty id or sign is refused through onError),
// logout clears it; callbacks are called synchronously. The user-status listener is kept; the
// cloud would call it, so a test plays the cloud through getUserStatusListener().
package com.tencent.ilivesdk.core;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final String TAG = "ILiveLoginManager";
    private static final String MODULE = "ILiveSDK";
    private static final int ERR_INVALID_PARAM = -1;

    /**
     * Told when the cloud ends this login (e.g. the account logged in elsewhere).
     */
    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static ILiveLoginManager instance;

    private TILVBStatusListener userStatusListener;
    private String myUserId;

    public static synchronized ILiveLoginManager getInstance() {
        if (instance == null) {
            instance = new ILiveLoginManager();
        }
        return instance;
    }

    public synchronized void setUserStatusListener(TILVBStatusListener listener) {
        userStatusListener = listener;
    }

    public synchronized TILVBStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void iLiveLogin(String userId, String userSig, ILiveCallBack callBack) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            Log.w(TAG, "login refused: empty id or sign");
            if (callBack != null) {
                callBack.onError(MODULE, ERR_INVALID_PARAM, "empty user id or sign");
            }
            return;
        }
        synchronized (this) {
            myUserId = userId;
        }
        Log.i(TAG, "logged in " + userId);
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        synchronized (this) {
            myUserId = null;
        }
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    /**
     * The logged-in user's id; null when nobody is logged in.
     */
    public synchronized String getMyUserId() {
        return myUserId;
    }
}

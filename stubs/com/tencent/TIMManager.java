// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the IM manager. It keeps the log settings and each user's profile (nickname, picture);
// the profile setters work on the user logged in through ILiveLoginManager.
package com.tencent;

import android.util.Log;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.HashMap;
import java.util.Map;

public class TIMManager {
    private static final String TAG = "TIMManager";
    private static final String MODULE = "IMSDK";
    private static final int ERR_NOT_LOGGED_IN = -2;

    private static TIMManager instance;

    private boolean beaconReport = true;
    private TIMLogLevel logLevel;
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void disableBeaconReport() {
        beaconReport = false;
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
        Log.i(TAG, "log level " + level + ", beacon report " + beaconReport);
    }

    /**
     * The logged-in user's profile; null when nobody is logged in.
     */
    public synchronized TIMUserProfile getSelfProfile() {
        String id = ILiveLoginManager.getInstance().getMyUserId();
        if (id == null) {
            return null;
        }
        TIMUserProfile profile = profiles.get(id);
        return profile != null ? profile : new TIMUserProfile(id, "", "");
    }

    public void setNickName(String nickName, ILiveCallBack callBack) {
        updateSelf(nickName, null, callBack);
    }

    public void setFaceUrl(String faceUrl, ILiveCallBack callBack) {
        updateSelf(null, faceUrl, callBack);
    }

    private void updateSelf(String nickName, String faceUrl, ILiveCallBack callBack) {
        TIMUserProfile updated;
        synchronized (this) {
            TIMUserProfile self = getSelfProfile();
            if (self == null) {
                updated = null;
            } else {
                updated = new TIMUserProfile(self.getIdentifier(),
                        nickName != null ? nickName : self.getNickName(),
                        faceUrl != null ? faceUrl : self.getFaceUrl());
                profiles.put(updated.getIdentifier(), updated);
            }
        }
        if (callBack == null) {
            return;
        }
        if (updated == null) {
            callBack.onError(MODULE, ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            callBack.onSuccess(updated);
        }
    }
}

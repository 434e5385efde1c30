// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the SDK entry point. It records the app id and account type it was started with and
// holds the one video controller.
package com.tencent.ilivesdk;

import android.content.Context;
import android.util.Log;

import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {
    private static final String TAG = "ILiveSDK";
    private static ILiveSDK instance;

    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();
    private int appId;
    private int accountType;

    public static synchronized ILiveSDK getInstance() {
        if (instance == null) {
            instance = new ILiveSDK();
        }
        return instance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appId = appId;
        this.accountType = accountType;
        Log.i(TAG, "initSdk appId " + appId + ", accountType " + accountType);
    }

    public int getAppId() {
        return appId;
    }

    public int getAccountType() {
        return accountType;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}

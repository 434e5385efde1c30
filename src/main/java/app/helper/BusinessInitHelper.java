/*
 * Brings up the app's live, messaging and crash-handling services in one static call, using the
 * given context, app id and account type. It starts the SDK, turns off the IM library's default
 * crash reporting, loads the local cache of the user's own info, builds a live configuration
 * around the shared message dispatcher, prepares the app initializer and user-state manager,
 * starts the live manager, installs a forced-offline listener and registers the crash handler.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.soltavel.live.R;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.utils.CrashHandler;
import com.soltavel.live.utils.LogUtils;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;

import app.live.AppInitializer;
import app.live.MessageDispatcher;
import app.live.UserStateManager;

public class BusinessInitHelper {

    private static String TAG = "NewInitBusinessHelper";

    /**
     * 初始化应用程序
     */
    public static void init(final Context context, int sdkAppID, int accountType) {
        ILiveSDK.getInstance().initSdk(context, sdkAppID, accountType);
        // 禁用IM默认crash上报
        TIMManager.getInstance().disableBeaconReport();
        // 设置IM log等级
        TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);

        //初始化本地存储
        MySelfInfo.getInstance().getCache(context);
        // The dispatcher is set on this config before the live manager is initialized with it, so
        // incoming live messages reach the dispatcher from the start.
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        liveConfig.messageListener(MessageDispatcher.getInstance());
        AppInitializer.getInstance().init(context);
        UserStateManager.getInstance().setContext(context);
        //初始化直播模块
        ILVLiveManager.getInstance().init(liveConfig);
        //设置IMSDK的用户状态监听器
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                // The listener keeps the given context. Code 8050 shows a toast and sends the exit
                // broadcast, code 8051 logs out through a new LoginHelper, and any other code is
                // ignored.
                switch (error) {
                    case 8050:
                        LogUtils.warn(TAG, "onForceOffline->entered!");
                        Toast.makeText(context, context.getString(R.string.tip_force_offline), Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(new Intent("bd_sxb_exit"));
                        break;
                    case 8051:
                        LogUtils.warn(TAG, "onUserSigExpired->entered!");
                        LoginHelper helper = new LoginHelper(context);
                        helper.logout();
                        break;
                    default:
                        break;
                }
            }
        });
        //获取 CrashHandler
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册 CrashHandler
        crashHandler.init(context);
    }
}

/*
 * Sets up the app process: the constructor stores this object as the shared instance, and onCreate
 * initializes AppManager only when running in the app's main process. JPush push setup and the
 * picture selector options run in every process of the app. JPush setup tags the device with the
 * app's version name and, when the cached MatchUserInfo has an id, uses that id as the push alias
 * and logs the callback result. debugMode is read by both AppManager and JPush inside onCreate, so
 * a change only takes effect if made before onCreate runs.
 */
package com.soltavel.mouse;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.soltavel.live.AppManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.mouse.utils.AppVersion;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Application 类
 */
public class MainApplication extends MultiDexApplication {
    /**
     * Assigned in the constructor, so getInstance returns this object from the moment the
     * Application is constructed, even before onCreate runs.
     */
    private static MainApplication instance; // 单例对象
    public static boolean debugMode = false; // 调试模式（默认是false）

    public MainApplication() {
        this.instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the same app skip AppManager setup but still run the JPush and
        // picture selector setup below.
        if (isMainProcess()) {
            AppManager.initialize(this, debugMode);  // 仅在主进程初始化
        }
        initJPush(); //初始化极光推送
        initPictureSelector();
    }

    /**
     * init Selector
     */
    private void initPictureSelector() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(1)
                .setCompress(true)  // 是否压缩
                .setGrade(3)   // 压缩比
                .create();

        PictureConfig.getInstance().init(options);
    }

    /**
     * init JPush
     */
    private void initJPush() {
        JPushInterface.setDebugMode(debugMode);
        JPushInterface.init(this);

        String versionName = AppVersion.getVersionName();
        Log.i("TAG", "initJPush: versionName = "+versionName);
        // The version tag call is made only for a non-empty version name; otherwise no tags are
        // set at all.
        if (!TextUtils.isEmpty(versionName)) {
            Set<String> set = new HashSet<>();
            set.add(versionName);
            JPushInterface.setTags(this, set, null);
        }

        // getCache is called before getId, so the id logged and checked below is the one read
        // after the cache call.
        MatchUserInfo.getInstance().getCache(this);
        Log.i("TAG", "initJPush: MatchUserInfo.getInstance().getId():"+MatchUserInfo.getInstance().getId());
        if (MatchUserInfo.getInstance().getId() != null) {
            JPushInterface.setAlias(this, MatchUserInfo.getInstance().getId(), new TagAliasCallback() {
                @Override
                public void gotResult(int status, String msg, Set<String> tags) {
                    Log.i("TAG", "gotResult: status = "+status+" msg = "+msg);
                }
            });
        }
    }

    /**
     * 判断是否是主进程
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A match needs both this process's pid and a process name equal to the package name;
            // if no entry has this pid, the method returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static MainApplication getInstance() {
        return instance;
    }
}

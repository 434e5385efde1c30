/*
 * Holds the session user's id, nickname, image and name in static fields mirrored to the
 * user_session preferences. saveTokenInfo writes both copies, and each getter reloads its field
 * from preferences when the copy in memory is empty, so the values survive a restarted process. It
 * also binds LiveServices by class name, keeps the RemoteLiveService handed to the shared
 * connection, and keeps a list of registered screens without duplicates. The getters and writers
 * synchronize on the class, so a save and a read on different threads do not interleave.
 */
package app.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.soltavel.live.AppManager;
import com.soltavel.live.RemoteLiveService;
import com.soltavel.live.base.BaseActivity;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's session (kept in memory and in SharedPreferences), the bound LiveServices
 * and the list of open screens.
 */
public class UserSession {
    private static final String TAG = "UserSession";
    private static final String PREFS = "user_session";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_USER_IMAGE = "userImage";
    private static final String KEY_USER_NAME = "userName";
    /**
     * A class name that bindLiveService combines with the calling context's package to form the
     * service component.
     */
    private static final String LIVE_SERVICE = "com.soltavel.mouse.services.LiveServices";

    /**
     * An empty value counts as not loaded, and the matching getter then reads preferences.
     */
    private static String userId = "";
    private static String nickName = "";
    private static String userImage = "";
    private static String userName = "";

    /**
     * Set only by liveServiceConnection. It is null until the service connects and again after it
     * disconnects.
     */
    private static RemoteLiveService remoteLiveService;
    private static final List<BaseActivity> activities = new ArrayList<>();

    /**
     * The binder comes from LiveServices in this process, so it is the service's stub itself.
     */
    private static final ServiceConnection liveServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves the field as it was.
            if (service instanceof RemoteLiveService) {
                remoteLiveService = (RemoteLiveService) service;
            }
            LogUtils.log(TAG, "live service connected: " + (remoteLiveService != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteLiveService = null;
        }
    };

    public static synchronized void saveTokenInfo(Context context, LiveTokenInfo info) {
        // Nulls from the token are stored as empty strings, which the getters treat as not set.
        userId = orEmpty(info.getUserId());
        nickName = orEmpty(info.getNickName());
        userImage = orEmpty(info.getUserImage());
        userName = orEmpty(info.getUserName());
        // apply writes to disk in the background. The fields in memory are already updated, so the
        // getters see the new values at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_NICK_NAME, nickName)
                .putString(KEY_USER_IMAGE, userImage)
                .putString(KEY_USER_NAME, userName)
                .apply();
    }

    public static synchronized String getUserId() {
        // Loads lazily. After a process restart, userId is empty and the first call reads the
        // saved id. If nothing was saved, it stays empty and preferences are read again on the
        // next call.
        if (TextUtils.isEmpty(userId)) {
            userId = load(KEY_USER_ID);
        }
        return userId;
    }

    public static synchronized String getNickName() {
        if (TextUtils.isEmpty(nickName)) {
            nickName = load(KEY_NICK_NAME);
        }
        return nickName;
    }

    public static synchronized String getUserImage() {
        if (TextUtils.isEmpty(userImage)) {
            userImage = load(KEY_USER_IMAGE);
        }
        return userImage;
    }

    public static synchronized String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = load(KEY_USER_NAME);
        }
        return userName;
    }

    public static String getAppPackage() {
        Context context = AppManager.getAppContext();
        // Without an app context, the package falls back to a fixed name.
        return context != null ? context.getPackageName() : "com.soltavel.mouse";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Binds LiveServices (named by class, like the login screen in BaseActivity) and keeps the
     * RemoteLiveService it hands back.
     */
    public static void bindLiveService(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), LIVE_SERVICE));
        // BIND_AUTO_CREATE starts the service when needed. The result only tells whether binding
        // began; the stub arrives later in onServiceConnected.
        boolean bound = context.bindService(intent, liveServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.log(TAG, "bindLiveService: " + bound);
    }

    public static synchronized void registerActivity(BaseActivity activity) {
        // Registering the same screen twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregisterActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    private static String load(String key) {
        Context context = AppManager.getAppContext();
        // Before the app context exists, every key reads as empty.
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

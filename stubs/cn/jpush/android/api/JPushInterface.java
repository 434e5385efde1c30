// Stand-in for the push SDK's JPushInterface: no push service is available, so this keeps the
// debug flag, the tags and the alias in memory, reports them to a given callback as registered
// (result 0), and defines the broadcast action and extra names the app's receiver compares with.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** Result code reported for a successful registration of tags or alias. */
    private static final int RESULT_OK = 0;

    private static volatile boolean debugMode;
    private static Set<String> tags = Collections.emptySet();
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Log.i(TAG, "init (local stand-in, no push service)");
    }

    /** Replaces the tags; a null set clears them. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        Set<String> kept;
        String currentAlias;
        synchronized (JPushInterface.class) {
            tags = newTags == null ? Collections.<String>emptySet()
                    : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
            kept = tags;
            currentAlias = alias;
        }
        if (debugMode) {
            Log.d(TAG, "setTags " + kept);
        }
        if (callback != null) {
            callback.gotResult(RESULT_OK, currentAlias, kept);
        }
    }

    /** Replaces the alias; null clears it. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        Set<String> currentTags;
        synchronized (JPushInterface.class) {
            alias = newAlias;
            currentTags = tags;
        }
        if (debugMode) {
            Log.d(TAG, "setAlias " + newAlias);
        }
        if (callback != null) {
            callback.gotResult(RESULT_OK, newAlias, currentTags);
        }
    }

    /** The tags last set (never null, unmodifiable). */
    public static synchronized Set<String> getTags() {
        return tags;
    }

    /** The alias last set, or null. */
    public static synchronized String getAlias() {
        return alias;
    }
}

// Stand-in for the analytics SDK's page tracking facade: no analytics service is available, so
// each page event is written to the log.
package analytics;

import android.app.Activity;
import android.util.Log;

public final class PageTracker {
    private static final String TAG = "PageTracker";

    private PageTracker() {
    }

    public static void onActivityResume(Activity activity) {
        Log.i(TAG, "activity resume: " + name(activity));
    }

    public static void onActivityPause(Activity activity) {
        Log.i(TAG, "activity pause: " + name(activity));
    }

    public static void onPageResume(String page) {
        Log.i(TAG, "page resume: " + page);
    }

    public static void onPagePause(String page) {
        Log.i(TAG, "page pause: " + page);
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}

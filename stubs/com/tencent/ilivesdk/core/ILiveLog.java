// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the SDK's log, written to the Android log.
package com.tencent.ilivesdk.core;

import android.util.Log;

public class ILiveLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

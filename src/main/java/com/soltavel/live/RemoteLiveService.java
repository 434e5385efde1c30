package com.soltavel.live;

import android.os.Binder;

/**
 * What LiveServices offers to the app. The service runs in the app's own process, so the binder
 * it returns from onBind is this object itself.
 */
public interface RemoteLiveService {
    String getAppVersionName();

    /** response: the update info JSON (see UpdateBean). */
    void onUpdateInfo(String response);

    /** response: a JSON object whose "url" is opened in the browser. */
    void openUrl(String response);

    abstract static class RemoteServiceStub extends Binder implements RemoteLiveService {
    }
}

/*
 * A bound service whose binder is a RemoteLiveService.RemoteServiceStub. Through it, clients ask
 * for the app's version name, hand over version-check JSON that may start an update, or hand over
 * JSON holding a url to open in a browser. In onUpdateInfo, the response is decoded into an
 * UpdateBean. An update starts only when the server version differs from the installed one and is
 * newer. The forced flag is then set from the minimum version and from the disabled list.
 */
package com.soltavel.mouse.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.soltavel.live.RemoteLiveService;
import com.soltavel.live.model.UpdateBean;
import com.soltavel.live.utils.PreferenceUtils;
import com.soltavel.mouse.MainApplication;
import com.soltavel.mouse.utils.AppVersion;
import com.soltavel.mouse.utils.UpdateNewVersion;
import com.soltavel.mouse.utils.VersionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveServices extends Service {
    private static final String TAG = LiveServices.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "create ");
    }

    RemoteLiveService.RemoteServiceStub serviceCallback = new RemoteLiveService.RemoteServiceStub() {

        @Override
        public String getAppVersionName() {
            Log.i(TAG, "getAppVersionName: =" + AppVersion.getVersionName() );
            return AppVersion.getVersionName();
        }

        @Override
        public void onUpdateInfo(String response) {
            UpdateBean updateBean = new Gson().fromJson(response, UpdateBean.class);
            // Both tests must pass: an equal version string stops here before isNewerVersion is
            // even considered.
            if(!updateBean.getVersion().equals(AppVersion.getVersion())&&VersionUtils.isNewerVersion(updateBean.getVersion(), AppVersion.getVersion())) {
                boolean flag = false;
                // Forced when the minimum version is newer than the installed one.
                if (VersionUtils.isNewerVersion(updateBean.getMinVersion(), AppVersion.getVersion())) {//必须升级
                    flag = true;
                   }
                // The disabled list is checked only when the stored "update_version" is empty or
                // differs from today's date formatted as yyyy-MM-dd. If it equals today, the flag
                // depends on the minimum version alone.
                if ("".equals(PreferenceUtils.getInstance().getString("update_version", ""))||
                        !new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(PreferenceUtils.getInstance().getString("update_version", ""))) {
                    for (int i = 0; i < updateBean.getDisable().length; i++) {
                        // The installed version appearing anywhere in the disabled list forces the
                        // update.
                        if (updateBean.getDisable()[i].equals(AppVersion.getVersion())) {
                            flag = true;
                            }
                        }
                    }

                    // The application instance is used as the context, and the flag and bean
                    // decide how UpdateNewVersion handles the update.
                    UpdateNewVersion updateNewVersion = new UpdateNewVersion(MainApplication.getInstance(),flag, updateBean);
                    updateNewVersion.update();
            }

        }

        @Override
        public void openUrl(String response) {
            // The response must be a JSON object with a string "url"; Gson throws on any other
            // shape.
            JsonElement jsonElement = new JsonParser().parse(response);
            String h5url = jsonElement.getAsJsonObject().get("url").getAsString();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // A service context is not an activity, so the browser is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(h5url);
            intent.setData(content_url);
            startActivity(intent);
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns this same stub instance.
        return serviceCallback;
    }

}

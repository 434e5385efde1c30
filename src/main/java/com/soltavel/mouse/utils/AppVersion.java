package com.soltavel.mouse.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.soltavel.mouse.MainApplication;

/**
 * The installed app's version, from the manifest's versionName.
 */
public class AppVersion {

    public static String getVersionName() {
        Context context = MainApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version the update check compares with the server's: the versionName.
     */
    public static String getVersion() {
        return getVersionName();
    }
}

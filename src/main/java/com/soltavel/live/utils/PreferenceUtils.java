/*
 * One shared accessor for reading and writing strings in the app's default preferences. Each call
 * looks the preferences up again and does not keep a reference to them.
 */
package com.soltavel.live.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soltavel.live.AppManager;

/**
 * The app's default SharedPreferences, reached through AppManager.getAppContext() (so AppManager
 * must be initialised).
 */
public class PreferenceUtils {
    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppManager.getAppContext());
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() saves to disk in the background and returns at once. getString sees the new
        // value straight away.
        preferences().edit().putString(key, value).apply();
    }
}

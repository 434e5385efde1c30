/*
 * When the system dialogs are closed or the screen turns off, tells UserStateManager to update its
 * state through updateStateMismatch. Every other action is only logged.
 */
package com.soltavel.mouse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.live.UserStateManager;

public class HomeRecreiver extends BroadcastReceiver{
    private static final String TAG = HomeRecreiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || action.equals(Intent.ACTION_SCREEN_OFF)) {
            UserStateManager.getInstance().updateStateMismatch();
        }
    }
}

/*
 * Base activity that finishes itself when the "bd_sxb_exit" broadcast arrives, unlike
 * BaseActivity, which also opens a login screen.
 */
package com.soltavel.live.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    private BroadcastReceiver exitReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("bd_sxb_exit")){
                    finish();
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("bd_sxb_exit");
        // Registered in onCreate and released in onDestroy, so the receiver lives exactly as long
        // as the activity.
        registerReceiver(exitReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        try{
            // Any exception from unregistering is swallowed so super.onDestroy always runs.
            unregisterReceiver(exitReceiver);
        }catch (Exception e){}
        super.onDestroy();

    }
}

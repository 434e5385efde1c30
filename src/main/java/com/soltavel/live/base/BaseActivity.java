/*
 * Base activity that listens for the "bd_sxb_exit" broadcast, which BaseRequest sends when the
 * server answers with status 400; on receiving it, the activity opens the login activity of
 * another package and finishes. It also registers itself with UserSession for its lifetime,
 * reports resume and pause to PageTracker, and gives subclasses a Handler whose messages reach
 * handleMessage.
 */
package com.soltavel.live.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import analytics.PageTracker;
import app.live.UserSession;

public class BaseActivity extends FragmentActivity implements Handler.Callback{
	protected Context context;
	private BroadcastReceiver exitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		exitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("bd_sxb_exit")){
					launchLoginActivity();
					finish();
				}
			}
		};
		UserSession.registerActivity(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("bd_sxb_exit");
		registerReceiver(exitReceiver,intentFilter);
		// The handler is created last, and onDestroy clears its pending messages so they cannot
		// run against a destroyed activity.
		handler = new Handler(this);
	}

	private void launchLoginActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.soltavel.mouse", "com.soltavel.mouse.activity.LoginActivity");
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}


	@Override
	protected void onDestroy() {
		UserSession.unregisterActivity(this);
		// Unregistering throws if the receiver was never registered; swallowing it lets
		// super.onDestroy still run.
		try{
			unregisterReceiver(exitReceiver);
		}catch (Exception e){}
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {}
		super.onDestroy();

	}

	/**
	 * 封装的Handler
	 */
	protected Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled; subclasses override this to act on
		// messages posted to handler.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onActivityPause(this);
	}
}

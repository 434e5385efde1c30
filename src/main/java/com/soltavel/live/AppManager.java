/*
 * Holds process-wide static state: the application context, a debug flag and a login flag.
 * initialize must run first, since getAppContext returns null before it and BaseRequest reads that
 * context. Passing false to updateLoginState wipes the signed-in user's ids and cache, and
 * updateProfile does nothing while logged out.
 */
package com.soltavel.live;

import android.content.Context;

import app.live.UserInfoUpdater;
import app.live.UserSession;
import app.live.callback.UserProfileListener;
import com.soltavel.live.model.MySelfInfo;
import com.tencent.TIMUserProfile;

public class AppManager {
	private static Context appContext;
	private static boolean loggedIn = false;
	private static boolean debugMode;
	public static void initialize(Context context, boolean debug) {
		appContext = context;
		debugMode = debug;
		UserSession.bindLiveService(context);
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void updateLoginState(Context context, boolean result) {
		loggedIn = result;
		if(!result) {
			clearUserData(context);
		}
	}

	public static void clearUserData(Context context) {
		MySelfInfo.getInstance().setSignId("");
		MySelfInfo.getInstance().setId("");

		MySelfInfo.getInstance().clearCache(context);
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Only an id status of exactly 1 counts as verified; any other value returns false.
	 */
	public static boolean isIdVerified() {
		return MySelfInfo.getInstance().getIdStatus() == 1;
	}

	public static void updateProfile(String name, String url) {
		if(!loggedIn) {
			return;
		}

		// The listener ignores the returned profile, so callers get no confirmation that the
		// nickname and avatar were applied.
		UserInfoUpdater infoHelper = new UserInfoUpdater(new UserProfileListener() {
			@Override
			public void onUserProfile(TIMUserProfile user) {
				// 不处理
			}
		});
		infoHelper.setNickname(name);
		infoHelper.setAvatar(url);
	}
}

/*
 * Robolectric tests of the splash screen's routing, of how it chooses the live SDK's app id and
 * account type, and of LoginHelper's sign reuse and retries. splash() stores an SDK pair in
 * preferences, resets the SDK to -1/-1, builds SplashActivity and waits for the SDK to be set
 * again. The tests then advance the clock and read the next started activity. toast() and
 * cacheProfile are static so that ProfileTest can use them as well.
 */
package com.soltavel.mouse.activity;

import android.content.*;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltavel.live.model.*;
import com.soltavel.live.utils.LiveConfig;
import com.soltavel.mouse.AppTestBase;
import com.soltavel.mouse.R;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.helper.LoginHelper;
import app.live.UserSession;
import app.live.callback.RoomEventListener;
import server.ApiServer;

import static org.junit.Assert.*;

public class StartTest extends AppTestBase {

    /** Text of the latest toast (the app's toasts carry their own layouts). */
    public static String toast() {
        // The app's toast layouts hold the text in toast_tv or else toast_msg. The layout is taken
        // from the latest toast shown.
        View v = ShadowToast.getLatestToast().getView();
        TextView t = v.findViewById(R.id.toast_tv);
        return (t != null ? t : (TextView) v.findViewById(R.id.toast_msg)).getText().toString();
    }

    static void cacheProfile(Context c, String id, String nick, String age, int sex) {
        // Fills the shared MatchUserInfo instance with an empty image, writes it to the cache, and
        // saves token info for the same id. A profile and token then look stored.
        MatchUserInfo m = MatchUserInfo.getInstance();
        m.setId(id);
        m.setNickname(nick);
        m.setAge(age);
        m.setSex(sex);
        m.setUserImage("");
        m.writeToCache(c);
        UserSession.saveTokenInfo(c, new LiveTokenInfo(id, nick, "", id));
    }

    /**
     * The controller of the latest splash(); each call replaces it.
     */
    private ActivityController<SplashActivity> controller;

    private String nextClass() {
        Intent i = nextStarted();
        // Returns null when no activity was started, so a test can assert that nothing more was
        // started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Starts the splash screen with a stored SDK pair; waits for the SDK init. */
    private SplashActivity splash(int appId, int accountType) throws Exception {
        // The old pair is cleared and the new one written with commit(), so it is on disk before
        // the splash reads it.
        app.getSharedPreferences("user_info_match_sdk_info", 0).edit().clear()
                .putInt("user_info_match_sdk_info_appid", appId)
                .putInt("user_info_match_sdk_info_account_type", accountType).commit();
        // Resetting the SDK to -1 lets the wait below detect the init done by the splash itself.
        ILiveSDK.getInstance().initSdk(app, -1, -1);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity s = controller.get();
        waitFor(() -> ILiveSDK.getInstance().getAppId() != -1);
        return s;
    }

    private void assertSdk(int appId, int accountType) {
        assertEquals(appId + "/" + accountType,
                ILiveSDK.getInstance().getAppId() + "/" + ILiveSDK.getInstance().getAccountType());
    }

    @Test
    public void startWithoutProfileStoresConfigAndOpensLogin() throws Exception {
        MatchUserInfo.getInstance().clearCache(app);
        SplashActivity s = splash(0, 0);
        // With a reachable server and a stored 0/0 pair, the server's default pair is used and
        // then stored.
        assertSdk(ApiServer.DEFAULT_APP_ID, ApiServer.DEFAULT_ACCOUNT_TYPE);
        assertEquals(ApiServer.DEFAULT_APP_ID, app.getSharedPreferences("user_info_match_sdk_info", 0)
                .getInt("user_info_match_sdk_info_appid", 0));
        advance(1000);
        controller.pause().resume();   // left and back within the 2 s: routed once, 2 s on
        advance(2000);
        assertEquals(LoginActivity.class.getName(), nextClass());
        // A second read is null, so the route was taken only once despite the pause and resume.
        assertNull(nextClass());
        assertTrue(s.isFinishing());
    }

    @Test
    public void startWithProfileLogsInWithTokenAndOpensMatch() throws Exception {
        cacheProfile(app, "10001", "Ann", "1995-1-1", 2);
        // No cached sign and a logged-out SDK, so the wait below sees a fresh login for this user.
        MySelfInfo.getInstance().clearCache(app);
        ILiveLoginManager.getInstance().iLiveLogout(null);
        SplashActivity s = splash(0, 0);
        advance(2000);
        waitFor(() -> "10001".equals(ILiveLoginManager.getInstance().getMyUserId()));
        // The stored sign is the one the server currently hands out for this user.
        assertEquals(server.getSign("10001", 0).get("signId").getAsString(), MySelfInfo.getInstance().getSignId());
        assertEquals(MituMathPublishLiveActivity.class.getName(), nextClass());
        assertTrue(s.isFinishing());
    }

    @Test
    public void sdkConfigComesFromServerElseStoredPairElseDefault() throws Exception {
        MatchUserInfo.getInstance().clearCache(app);
        // A server reply wins over the stored 111/222.
        splash(111, 222);
        assertSdk(ApiServer.DEFAULT_APP_ID, ApiServer.DEFAULT_ACCOUNT_TYPE);
        server.stop();
        // A server answering 0/0 on the same port as the app's API base URL.
        server = new ApiServer(0, 0, 0).listen(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        splash(111, 222);
        // A zero reply falls back to the stored pair.
        assertSdk(111, 222);
        splash(0, 0);
        // Zero from the server and nothing stored falls back to LiveConfig's app id and account
        // type 9389.
        assertSdk(LiveConfig.getSdkAppId(false), 9389);
        server.stop();                 // no timeCount in the reply: the stored pair
        server = new ApiServer() {
            @Override
            public synchronized JsonObject qcloudConfig(String userId) {
                JsonObject body = super.qcloudConfig(userId);
                body.remove("timeCount");
                return body;
            }
        }.listen(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        splash(111, 222);
        assertSdk(111, 222);
        server.stop();                 // no answer at all: the same order
        splash(333, 444);
        assertSdk(333, 444);
        splash(0, 0);
        // With no server at all, the order is the same: a stored nonzero pair, else the built-in
        // default.
        assertSdk(LiveConfig.getSdkAppId(false), 9389);
    }

    @Test
    public void splashRetriesTwoLoginFailuresAndSendsThirdToLogin() throws Exception {
        cacheProfile(app, "10001", "Ann", "1995-1-1", 2);
        MySelfInfo.getInstance().clearCache(app);
        SplashActivity s = splash(0, 0);
        advance(2000);
        // The first two failures are retried. Before each failure nothing has been started and the
        // splash is still open.
        for (int i = 0; i < 3; i++) {
            assertNull(nextClass());
            assertFalse(s.isFinishing());
            s.onLoginFailed("ILiveSDK", -1, "x");   // LoginHelper's report of a failed IM login
        }
        // The third failure routes to the login screen and finishes the splash.
        assertEquals(LoginActivity.class.getName(), nextClass());
        assertTrue(s.isFinishing());
    }

    @Test
    public void loginHelperReusesCachedSignElseFetchesAndForcesNewOnFailureThreeTimes() throws Exception {
        UserSession.saveTokenInfo(app, new LiveTokenInfo("10001", "Ann", "", "10001"));
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId("10001");
        me.setSignId("cached");
        // One-element arrays let the anonymous listener change the counters.
        int[] ok = {0}, failed = {0};
        LoginHelper h = new LoginHelper(app, new RoomEventListener() {
            public void onLoginSucceeded() { ok[0]++; }
            public void onLoginFailed(String m, int code, String msg) { failed[0]++; }
        });
        // A cached sign lets the IM login succeed at once.
        h.login(false);                         // cached sign: IM login at once
        assertEquals(1, ok[0]);
        me.setSignId("");
        h.login(false);                         // none: the server's current sign
        waitFor(() -> ok[0] == 2);
        String sign = me.getSignId();
        assertEquals(server.getSign("10001", 0).get("signId").getAsString(), sign);
        for (int i = 1; i <= 4; i++) {
            h.imLogin("10001", "", "Ann", "");  // the SDK refuses an empty sign
            // n is a per-iteration copy for the lambda, which cannot read the changing i. Steps 1
            // to 3 expect ok to reach 3, 4 and 5.
            int n = 2 + i;
            if (i < 4) waitFor(() -> ok[0] == n);   // a forced new sign, then logged in
            // The assignment inside the call keeps sign up to date, so each round is compared with
            // the previous one.
            assertNotEquals(sign, sign = me.getSignId());
        }
        // Runs about twenty rounds of 50 ms of clock and 10 ms of real time, so any late retry
        // would show in the counters.
        for (int i = 0; i < 20; i++, advance(50)) Thread.sleep(10);
        assertEquals(4, failed[0]);
        assertEquals(5, ok[0]);                 // the fourth failure is not retried
        // After the last failure the sign stays empty.
        assertEquals("", me.getSignId());
    }
}

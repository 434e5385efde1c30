/*
 * Exercises the login screen against the local API server: the phone check and code countdown,
 * code verification, the saved session and IM login, and the next screen, chosen by whether the
 * user already has a nickname. open builds a new LoginActivity and keeps its controller so a test
 * can tear it down. type and tap act on views by id, and spinner reads the loading view's
 * visibility.
 */
package com.soltavel.mouse.activity;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.soltavel.live.views.customviews.MatchLoadingView;
import com.soltavel.mouse.AppTestBase;
import com.soltavel.mouse.R;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.live.UserSession;

import static app.presenter.PhoneLoginPresenter.isValidPhone;
import static com.soltavel.mouse.activity.StartTest.toast;
import static org.junit.Assert.*;

public class LoginTest extends AppTestBase {
    private ActivityController<LoginActivity> c;
    private LoginActivity a;

    private void open() {
        c = Robolectric.buildActivity(LoginActivity.class).setup();
        a = c.get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private int spinner() {   // the MatchLoadingView added last to the root
        ViewGroup root = a.findViewById(R.id.root_view);
        // The loading view must be the root's last child; any view appended after it would make
        // the cast fail.
        return ((MatchLoadingView) root.getChildAt(root.getChildCount() - 1)).getVisibility();
    }

    @Test
    public void getCodeChecksPhoneSendsCodeAndCountsDown() throws Exception {
        open();
        TextView pin = a.findViewById(R.id.btn_get_pin);
        type(R.id.username, "1381234");
        tap(R.id.btn_get_pin);
        assertEquals("电话号码格式错误", toast());
        type(R.id.username, "13812345678");
        tap(R.id.btn_get_pin);
        // Sending has worked once the server holds a code for the number and the button shows the
        // 60 s count.
        waitFor(() -> server.lastCode("13812345678") != null && pin.getText().toString().contains("60"));
        assertFalse(pin.isEnabled());
        waitFor(() -> pin.getText().toString().equals("重新获取验证码（59）"));   // a real 1 s tick
        // countdownSeconds is private, so reflection sets it to 1 to reach the end without waiting
        // out the full minute.
        java.lang.reflect.Field left = LoginActivity.class.getDeclaredField("countdownSeconds");
        left.setAccessible(true);
        left.setInt(a, 1);                      // skip to the countdown's last second
        waitFor(pin::isEnabled);
        assertEquals("获取验证码", pin.getText().toString());

        tap(R.id.btn_get_pin);                  // closed with a tick queued: it is dropped
        waitFor(() -> !pin.isEnabled());
        // Sleeping past the 1 s tick and then destroying the screen checks that a tick queued
        // before close runs without error.
        Thread.sleep(1100);
        c.pause().stop().destroy();
        advance(10);
    }

    @Test
    public void loginChecksCodeThenSavesSessionAndRoutesByNickname() throws Exception {
        open();
        type(R.id.username, "13812345678");
        // performClick runs the listener even on a disabled view, so the empty-code check is still
        // reached.
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());   // no code yet
        tap(R.id.btn_login);
        assertEquals("验证码不能为空", toast());
        server.sendCode("13812345678");
        // A wrong code shows the spinner while the request runs and hides it when the error toast
        // appears.
        type(R.id.personal_identification_number, "0");
        tap(R.id.btn_login);
        assertEquals(View.VISIBLE, spinner());
        waitFor(() -> "验证码错误，请重试".equals(toast()));
        assertEquals(View.GONE, spinner());
        type(R.id.personal_identification_number, server.lastCode("13812345678"));
        tap(R.id.btn_login);
        waitFor(a::isFinishing);
        // The first user the server creates gets id 10001, in both the session and the IM login.
        assertEquals("10001", UserSession.getUserId());
        assertEquals("10001", ILiveLoginManager.getInstance().getMyUserId());
        Intent next = nextStarted();   // profile setup, pager mode
        // Class name and jumpState are joined into one string so a single assert checks both; a
        // user without a nickname gets jumpState 0.
        assertEquals(UserInfoSettingActivity.class.getName() + 0, next.getComponent().getClassName() + next.getIntExtra("jumpState", -1));

        makeUser("15812345678", "Bob", 1);                          // has a nickname
        open();
        type(R.id.username, "15812345678");
        type(R.id.personal_identification_number, server.sendCode("15812345678"));
        tap(R.id.btn_login);
        waitFor(a::isFinishing);
        // A user who already has a nickname goes straight to the match screen.
        assertEquals(MituMathPublishLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWith13To19() {
        // One valid number for each second digit from 3 to 9.
        for (String ok : new String[]{"13012345678", "14712345678", "15912345678", "16612345678",
                "17812345678", "18812345678", "19912345678"}) {
            assertTrue(ok, isValidPhone(ok));
        }
        // Null, empty, a second digit of 2, ten or twelve digits, a first digit of 2 and a leading
        // space each fail.
        for (String bad : new String[]{null, "", "12812345678", "1381234567", "138123456789",
                "23812345678", " 13812345678"}) {
            assertFalse(bad, isValidPhone(bad));
        }
    }
}

/*
 * Robolectric tests of the profile screens: first-time setup across two pages, the birth-date
 * wheels, editing from the user center, and the feedback row. Each screen is started through
 * start(), which records its controller in open so closeAll can tear all of them down after the
 * test, and which first destroys screens that are already finishing. Input is driven as a user
 * would give it: clicks, typed text, synthetic drags on the LoopView wheels, and a generated image
 * handed back to the picker. Results are checked on the views, the inherited server's user record,
 * the next started intent and the shared preferences.
 */
package com.soltavel.mouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.*;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PicturePickActivity;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.mouse.AppTestBase;
import com.soltavel.mouse.R;
import com.soltavel.mouse.fragment.*;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.soltavel.mouse.activity.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {
    /** Open screens; finished ones get destroyed (they stay EventBus subscribers until then). */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void closeAll() {
        // Runs after every test and takes each controller still in the list through pause, stop
        // and destroy, in that lifecycle order.
        open.forEach(c -> c.pause().stop().destroy());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Finishing screens are torn down here and dropped from the list. destroy() hands back the
        // controller, so the != null test turns the teardown into true for removeIf. Screens that
        // are not finishing stay in the list.
        open.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
        // setup() drives the new activity through create, start and resume, so its views and
        // fragments exist when it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * jumpState picks the flow. 0 is the two-page first setup. The user-center rows pass 1, 2 and
     * 3 (nickname, age, sex), and settings(2) here opens the age page alone.
     */
    private UserInfoSettingActivity settings(int jumpState) {
        return start(UserInfoSettingActivity.class,
                new Intent(app, UserInfoSettingActivity.class).putExtra("jumpState", jumpState));
    }

    private static View page(UserInfoSettingActivity s, Class<?> type) {
        // Returns the view of the first attached fragment of the wanted type. If there is none, it
        // throws an AssertionError naming the type, so the test fails at the lookup.
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String shown(View v) {
        // Joins nickname, sex and age with single spaces, for example a name, the female label and
        // 2000-2-29.
        return text(v, R.id.user_nickname) + " " + text(v, R.id.user_sex) + " " + text(v, R.id.user_age);
    }

    /** Drags a wheel by whole items to the index, as a finger would. */
    private static void turn(View page, int wheel, int index) {
        LoopView w = page.findViewById(wheel);
        // Takes one wheel item as a third of the wheel's height.
        float h = w.getHeight() / 3f;
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        // There are only a down and an up event, with no moves in between. The up point sits
        // (index - selected) items above the down point. For example, with selected 5, index 8 and
        // h 40, the finger lifts at y 880, 120 px and three items higher.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000 - (index - w.getSelectedItem()) * h, 0));
    }

    /** Answers the photo picker the last tap opened with a real 40x30 image. */
    private void pickPhoto() throws Exception {
        // The intent started by the last tap must target the picker.
        Intent i = nextStarted();
        assertEquals(PicturePickActivity.class.getName(), i.getComponent().getClassName());
        File png = new File(app.getCacheDir(), "face.png");
        // Writes an all-black 40x30 RGB PNG into the cache dir. Its shorter side, 30, is what
        // assertAvatar later expects after the square cut.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        PicturePickActivity p = Robolectric.buildActivity(PicturePickActivity.class, i).setup().get();
        // Building the picker made it start its own request. nextStarted() returns that request,
        // and receiveResult answers it with RESULT_OK and the PNG's file URI.
        shadowOf(p).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The stored avatar is the picked file, cut square, and the view shows it. */
    private void assertAvatar(ImageView view) throws Exception {
        // The cached user image is a URI whose path must point to an existing file.
        assertTrue(new File(Uri.parse(MatchUserInfo.getInstance().getUserImage()).getPath()).isFile());
        waitFor(() -> {
            Drawable d = view.getDrawable();   // Glide cross-fades from the placeholder
            d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1).getCurrent() : d;
            // A width of 30 shows that the square cut of the 40x30 picture is displayed, not the
            // placeholder. Polling goes on until Glide has loaded it.
            return d instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d).getBitmap().getWidth() == 30;
        });
    }

    @Test
    public void profileSetupTakesNameAvatarSexThenBirthDateAndOpensMatch() throws Exception {
        // Logs in with a code sent by the test server and keeps the user id it returns.
        String id = server.login("13812345678", server.sendCode("13812345678")).get("userId").getAsString();
        // The cached profile has an empty nickname and age and sex 0, which is the state that
        // needs the first setup.
        cacheProfile(app, id, "", "", 0);
        UserInfoSettingActivity s = settings(0);
        View p1 = page(s, LiveSettingOtherFragment.class);
        p1.findViewById(R.id.btn_confirm).performClick();
        // Confirming with an empty name is refused with a toast and keeps the first page.
        assertEquals("昵称不能为空", toast());
        ((EditText) p1.findViewById(R.id.txt_name)).setText(" Ann ");
        p1.findViewById(R.id.btn_female).performClick();
        p1.findViewById(R.id.im_user_image).performClick();
        pickPhoto();
        p1.findViewById(R.id.btn_confirm).performClick();
        assertAvatar(p1.findViewById(R.id.im_user_image));
        // Confirming page one moves the pager to index 1, the birth-date page.
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewpager_setting)).getCurrentItem());
        assertEquals("", server.user(id).get("nickname").getAsString());   // nothing sent yet
        View p2 = page(s, LiveSettingAgeFragment.class);
        // Year index 20, month index 1 and day index 28 give 2000/2/29, so year index 0 is 1980
        // and the month and day wheels start at 1.
        turn(p2, R.id.loopView_year, 20);
        turn(p2, R.id.loopView_month, 1);
        turn(p2, R.id.loopView_day, 28);
        // The title uses slashes, while the server value checked below uses dashes.
        assertEquals("2000/2/29", text(p2, R.id.title));
        p2.findViewById(R.id.btn_confirm).performClick();
        // Confirming the second page sends the profile and closes the screen, which is then polled
        // for.
        waitFor(s::isFinishing);
        JsonObject u = server.user(id);
        assertEquals("Ann", u.get("nickname").getAsString());
        // The female button is stored as sex 2.
        assertEquals(2, u.get("sex").getAsInt());
        assertEquals("2000-2-29", u.get("age").getAsString());
        // The first setup ends by opening the match screen.
        assertEquals(MituMathPublishLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void birthDateWheelsFollowMonthLengthsAndLeapYears() {
        cacheProfile(app, "10001", "Ann", "1995-1-1", 2);
        View p = page(settings(2), LiveSettingAgeFragment.class);
        // Each step is "<y or m><wheel index> <title after that turn> <title after the day wheel
        // is dragged past its end>". Day index 40 is beyond any month, so the day stops at the
        // month's last day.
        String[] steps = {   // wheel index -> title, then title with the day wheel at its end
                "m1 1995/2/1 1995/2/28", "y20 2000/2/28 2000/2/29", "y21 2001/2/28 2001/2/28",
                "m3 2001/4/28 2001/4/30", "m0 2001/1/30 2001/1/31", "m3 2001/4/30 2001/4/30",
                "y16 1996/4/30 1996/4/30", "m1 1996/2/29 1996/2/29"};
        for (String st : steps) {
            String[] s = st.split(" ");
            // The prefix letter chooses the year or month wheel, and the rest is the target index.
            turn(p, s[0].charAt(0) == 'y' ? R.id.loopView_year : R.id.loopView_month, Integer.parseInt(s[0].substring(1)));
            assertEquals(s[1], text(p, R.id.title));
            turn(p, R.id.loopView_day, 40);
            assertEquals(s[2], text(p, R.id.title));
        }
    }

    @Test
    public void userCenterShowsProfileAvatarAndRowsOpenSinglePagesThatSubmitAndClose() throws Exception {
        // makeUser creates the user on the server, and the returned id is cached with a full
        // profile.
        cacheProfile(app, makeUser("13812345678", "Ann", 2), "Ann", "2000-2-29", 2);
        UserCenterActivity u = start(UserCenterActivity.class, null);
        // The list is empty at the start of each test, so index 0 is the user center's controller.
        ActivityController<?> c = open.get(0);
        View v = u.getWindow().getDecorView();
        // Sex 2 is shown as the female label.
        assertEquals("Ann 女 2000-2-29", shown(v));
        u.findViewById(R.id.layout_user_image).performClick();
        pickPhoto();
        assertAvatar(u.findViewById(R.id.user_image));
        int[] rows = {R.id.layout_nickname, R.id.layout_user_age, R.id.layout_user_sex};
        for (int i = 0; i < 3; i++) {
            u.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            // Row i opens the settings screen with jumpState i + 1: 1 nickname, 2 age, 3 sex.
            assertEquals(i + 1, next.getIntExtra("jumpState", -1));
            // Pausing and resuming the user center around the edit mimics leaving and returning to
            // it. The shown values are then read at the end.
            c.pause();
            UserInfoSettingActivity s = start(UserInfoSettingActivity.class, next);
            if (i == 0) ((EditText) s.findViewById(R.id.txt_name)).setText("Bea");
            // Year index 0 is 1980, and since 1980 is a leap year the day 29 of February is kept.
            if (i == 1) turn(s.findViewById(R.id.content), R.id.loopView_year, 0);
            if (i == 2) s.findViewById(R.id.btn_male).performClick();
            s.findViewById(R.id.btn_confirm).performClick();
            waitFor(s::isFinishing);
            // A single-page edit only closes; it starts nothing.
            assertNull(nextStarted());           // closes; no match screen
            c.resume();
        }
        assertEquals("Bea 男 1980-2-29", shown(v));
        JsonObject srv = server.user("10001");
        // The male button is stored as sex 1, and all three edits have reached the server.
        assertEquals("Bea 1 1980-2-29", srv.get("nickname").getAsString() + " " + srv.get("sex") + " " + srv.get("age").getAsString());
        // The new nickname is also stored in the user_info_match preferences.
        assertEquals("Bea", app.getSharedPreferences("user_info_match", 0).getString("user_info_match_nickname", ""));
    }

    @Test
    public void feedbackRowOpensFeedbackScreen() {
        start(UserCenterActivity.class, null).findViewById(R.id.layout_feedback).performClick();
        Intent next = nextStarted();
        assertEquals(FeedBackActiviy.class.getName(), next.getComponent().getClassName());
        ArrayList<View> found = new ArrayList<>();
        start(FeedBackActiviy.class, next).getWindow().getDecorView()
                .findViewsWithText(found, app.getString(R.string.feedback_title), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
    }
}

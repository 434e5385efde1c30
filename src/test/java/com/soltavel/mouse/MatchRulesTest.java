/*
 * Tests the rules behind the match screen against the local API server: how match requests are
 * spaced, which runtime permissions are requested, how CameraUtils picks a preview size, and how
 * ForeshowBanner rotates. Scripted takes the place of the shared server, so the first test can
 * feed canned marry answers and make room creation fail on demand. marry(n) then waits for the nth
 * request and checks its spacing in looper time. Preview sizes are built through a real Camera
 * because Camera.Size is an inner class. The banner runs on wall-clock time, so until sleeps and
 * idles the main looper instead of advancing it.
 */
package com.soltavel.mouse;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltavel.live.utils.CameraUtils;
import com.soltavel.mouse.activity.MituMathPublishLiveActivity;
import com.soltavel.mouse.activity.NewLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.live.foreshow.ForeshowBanner;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the match screen: MatchPresenter, CameraUtils, ForeshowBanner. */
public class MatchRulesTest extends AppTestBase {

    /** The server replacement, counting live.marry calls, answering scripted ones first. */
    static class Scripted extends ApiServer {
        /**
         * Queued answers are returned in order, one for each marry call, before the server's own
         * matching takes over.
         */
        final List<JsonObject> script = new ArrayList<>();
        /**
         * Counts every marry call, scripted or not; tests read it through the synchronized
         * marries().
         */
        int marries;
        /**
         * The number of createLive calls still due to fail with a 500.
         */
        int createFailures;

        @Override
        public synchronized JsonObject marry(String userId) {
            marries++;
            return script.isEmpty() ? super.marry(userId) : script.remove(0);
        }

        @Override
        public synchronized JsonObject createLive(String userId, String title, JsonObject host) {
            // The post-decrement tests the old value: starting at 1, the first call sees 1 and
            // throws, leaving 0; the next sees 0, passes and leaves -1, so later calls pass too.
            if (createFailures-- > 0) {
                throw new ApiError(500, "no room");
            }
            return super.createLive(userId, title, host);
        }

        synchronized int marries() {
            return marries;
        }
    }

    private Scripted scripted;
    /**
     * Looper uptime of the previous request, the baseline for the spacing check.
     */
    private long seen;

    /** Waits for request n, checks it came no sooner than 10 s after the one before, runs 9 s on. */
    private void marry(int n) throws Exception {
        waitFor(() -> scripted.marries() == n);
        long now = SystemClock.uptimeMillis();
        // Accepts 9900 ms or more, 100 ms short of the 10 s interval.
        assertTrue("request " + n + " after " + (now - seen) + " ms", now - seen >= 9900);
        seen = now;
        // Moves the looper 9 s on, so the next request is expected within about the following
        // second.
        advance(9000);
    }

    @Test
    public void everyMatchOutcomeButAPartnerLeadsToTheNextRequestTenSecondsOn() throws Exception {
        // The shared server is stopped and replaced on the port of the app's API base URL, so the
        // app reaches Scripted with no other change.
        server.stop();
        server = scripted = new Scripted();
        scripted.listen(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        String me = MatchScreenTest.logIn(this, "13900000001", "Tom", 1);
        // Baseline for request 1, taken before the screen starts matching.
        seen = SystemClock.uptimeMillis();
        Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup();

        marry(1);  // nobody else online: userId "0"
        JsonObject self = new JsonObject();
        self.addProperty("isUpdate", "0");
        self.addProperty("userId", me);
        scripted.script.add(self);
        marry(2);  // oneself
        server.updateStatus(me, 0);
        marry(3);  // not online: isUpdate "1" puts the user online again
        waitFor(() -> server.userState(me) == 1);
        String her = MatchScreenTest.partner(this);
        // The createLive after request 4 fails, so even a found partner leads to a retry; request
        // 5 then creates the room.
        scripted.createFailures = 1;
        marry(4);  // a partner, but the room isn't created
        marry(5);
        // Only after the fifth request does the room activity start, and the server's first live
        // has the partner as its guest.
        assertEquals(NewLiveActivity.class.getName(), MatchScreenTest.started(this).getComponent().getClassName());
        assertEquals(her, server.liveGuest(server.liveIds().get(0)));
    }

    @Test
    public void onlyMissingPermissionsAreAsked() {
        // Storage is granted up front, so the request carries only camera and phone state, in that
        // order, with request code 2.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionsRequest asked = shadowOf(Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get())
                .getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(asked.requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // With all four permissions granted, no request is made at all.
        assertNull(shadowOf(Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get())
                .getLastRequestedPermission());
    }

    private static String pick(Activity screen, int... sizes) {
        // The Camera exists only to construct Camera.Size, an inner class, and is released once
        // the list is built.
        Camera camera = Camera.open();
        List<Camera.Size> list = new ArrayList<>();
        // sizes holds width,height pairs; an odd count would read past the end of the array.
        for (int i = 0; i < sizes.length; i += 2) {
            list.add(camera.new Size(sizes[i], sizes[i + 1]));
        }
        camera.release();
        Camera.Size size = CameraUtils.getOptimalPreviewSize(screen, list);
        // Null when CameraUtils returns no size, as it does for the empty list below.
        return size == null ? null : size.width + "x" + size.height;
    }

    @Test
    @Config(qualifiers = "w360dp-h580dp-xxhdpi")
    public void previewSizeIsTheWidestNear4to3LeavingRoomForTheBottomBarElse16to9() throws Exception {
        // 1080x1740 px, bottom bar 300 px: 1440x1080 leaves exactly 300 px, 1350x1000 282
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // 1320x1000 is chosen over the wider 1440x1080 and 1350x1000 and over the 16:9 1920x1080.
        assertEquals("1320x1000", pick(screen, 1920, 1080, 1350, 1000, 1000, 760, 1320, 1000, 1440, 1080));
        // With only 16:9 sizes on the short screen no size is returned, and the empty list gives
        // null too.
        assertNull(pick(screen, 1920, 1080, 1280, 720));
        assertNull(pick(screen));

        // On the taller screen a 4:3 size such as 640x480 still wins over 16:9, and with no 4:3
        // size on offer the widest 16:9, 1920x1080, is returned.
        RuntimeEnvironment.setQualifiers("+h800dp");  // 1080x2400 px
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("640x480", pick(screen, 1920, 1080, 640, 480));
        assertEquals("1920x1080", pick(screen, 1280, 720, 1920, 1080, 1000, 1000));
    }

    /** Runs the main looper in real time (the banner's clock) until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time before the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each pass runs whatever the banner has posted by then, about 20 ms apart.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerRotatesAndWrapsPastEmptyEntries() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout box = new LinearLayout(screen);
        ForeshowBanner banner = new ForeshowBanner(screen);
        banner.attachTo(box);
        View front = box.findViewById(R.id.ll_front);
        View back = box.findViewById(R.id.ll_back);
        TextView frontText = box.findViewById(R.id.tv_front);
        TextView backText = box.findViewById(R.id.tv_back);
        // Three entries with an empty one in the middle: "a" shows on the front, the empty entry
        // turns up on the back, then "c" on the front, then the list wraps to "a" on the back.
        banner.setBanners(Arrays.asList("a", "", "c"), 3);
        banner.start();
        try {
            assertEquals("a", frontText.getText().toString());
            assertEquals(View.GONE, back.getVisibility());
            until(() -> front.getVisibility() == View.GONE);
            assertEquals("", backText.getText().toString());
            until(() -> front.getVisibility() == View.VISIBLE);
            assertEquals("c", frontText.getText().toString());
            until(() -> front.getVisibility() == View.GONE);
            assertEquals("a", backText.getText().toString());
            assertEquals(View.VISIBLE, back.getVisibility());
        } finally {
            // Stopped in finally, so the banner stops even when an assertion fails.
            banner.stop();
        }
    }
}

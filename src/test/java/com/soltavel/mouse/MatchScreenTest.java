/*
 * Drives the match screen against the local API server on a 720x1280 screen: camera preview and
 * tips, permission prompts, hosting a matched partner, joining a room from an invite, pausing
 * matching on lifecycle and event-bus signals, and the settings dialog. The static helpers are
 * shared with MatchRulesTest. logIn sets up a server user, the saved session, the cached match
 * profile and the IM login. partner adds an online female user. showSurface supplies the camera
 * and surface size the preview needs. started and run15s advance the looper until an activity
 * starts or 15 s have passed. Each test calls logIn before it builds the screen.
 */
package com.soltavel.mouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.mouse.activity.LoginActivity;
import com.soltavel.mouse.activity.MituMathPublishLiveActivity;
import com.soltavel.mouse.activity.NewLiveActivity;
import com.soltavel.mouse.activity.UserCenterActivity;
import com.soltavel.mouse.receiver.HomeRecreiver;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.livesdk.ILVLiveManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import app.helper.BusinessInitHelper;
import app.helper.LoginHelper;
import app.live.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match screen and its settings dialog, on a 720x1280 screen. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchScreenTest extends AppTestBase {

    /** Logs a new server user in as the login screen does (session, match profile, IM login); permissions granted. */
    static String logIn(AppTestBase t, String mobile, String nickname, int sex) throws Exception {
        // All four permissions the screen asks for are granted here, so a test that wants a prompt
        // denies one afterwards.
        shadowOf(t.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // makeUser creates the account on the local server; its id fills both id places of the
        // saved token info.
        String id = t.makeUser(mobile, nickname, sex);
        UserSession.saveTokenInfo(t.app, new LiveTokenInfo(id, nickname, "", id));
        MatchUserInfo user = MatchUserInfo.getInstance();
        user.setId(id);
        user.setNickname(nickname);
        user.setAge("20");
        user.setSex(sex);
        user.writeToCache(t.app);
        // The cache is cleared before login, so the sign id waited on below must come from this
        // login.
        MySelfInfo.getInstance().clearCache(t.app);
        new LoginHelper(t.app).login(false);
        // Login finishes asynchronously; it counts as done once a sign id is set and the IM
        // manager reports this user.
        t.waitFor(() -> !TextUtils.isEmpty(MySelfInfo.getInstance().getSignId())
                && id.equals(ILiveLoginManager.getInstance().getMyUserId()));
        return id;
    }

    /** A female partner, online. */
    static String partner(AppTestBase t) {
        String id = t.makeUser("13900000002", "Ann", 2);
        // Status 1 is the value userState shows while a user is matching.
        t.server.updateStatus(id, 1);
        return id;
    }

    /** Runs the looper 15 s on, letting requests reach the server. */
    static void run15s(AppTestBase t) throws Exception {
        // 300 rounds of 50 ms is 15 s of looper time, while the real 10 ms sleeps, 3 s in all,
        // give requests wall time to complete.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            t.advance(50);
        }
    }

    /** The system gives the screen's surface a size, with a front camera there. */
    static void showSurface(AppTestBase t, MituMathPublishLiveActivity screen) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front facing; one test adds a second at id 1.
        ShadowCamera.addCameraInfo(0, front);
        // The surface gets the full 720x1280 px screen size, and the preview is laid out from it.
        shadowOf((SurfaceView) screen.findViewById(R.id.surface)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1280);
        t.advance(100);
    }

    /** Waits for the next started activity. */
    static Intent started(AppTestBase t) throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, since a lambda can't assign
        // a local variable.
        t.waitFor(() -> (next[0] = t.nextStarted()) != null);
        return next[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPreviewTipsAndAsksPermissionsThenHostsTheMatchedPartner() throws Exception {
        logIn(this, "13900000001", "Tom", 1);
        // Camera is denied after logIn has granted everything, so the prompt lists camera alone.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        String her = partner(this);
        MituMathPublishLiveActivity a = Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get();

        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the permission prompt as a started activity; taking it here leaves
        // the room intent as the next one.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        Camera.CameraInfo second = new Camera.CameraInfo();   // of two front cameras, the first is opened
        second.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, second);
        showSurface(this, a);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // 640x480 preview scaled to the screen's 1280 px height
        View preview = a.findViewById(R.id.preview_layout);
        // Upright, the 640x480 frame is 480 wide by 640 tall; 1280/640 = 2, so it becomes
        // 960x1280.
        assertEquals(960, preview.getWidth());
        assertEquals(1280, preview.getHeight());

        // the server's tip first, then the built-in lines for a man
        waitFor(() -> "\u5f53\u524d\u67091\u4f4d\u5973\u751f\u5728\u7ebf".equals(text(a.getWindow().getDecorView(), R.id.tv_front)));
        waitFor(() -> a.findViewById(R.id.ll_back).getVisibility() == View.VISIBLE);
        assertEquals("\u7a88\u7a95\u6dd1\u5973\uff0c\u541b\u5b50\u597d\u9011", text(a.getWindow().getDecorView(), R.id.tv_back));

        // With a partner online and the preview running, the screen matches and starts the room by
        // itself.
        Intent room = started(this);
        assertEquals(NewLiveActivity.class.getName(), room.getComponent().getClassName());
        // invokeType 2 when the screen hosts the matched partner; the invite test sees 1.
        assertEquals(2, room.getIntExtra("invokeType", 0));
        assertEquals(her, room.getStringExtra("inviteID"));
        // The server records the partner as the guest of the live that CurLiveInfo now holds.
        assertEquals(her, server.liveGuest(CurLiveInfo.getLiveId()));
    }

    @Test
    public void anInviteOpensTheRoomAsViewerAndBackAsksToLeave() throws Exception {
        // The SDK is initialised with the server's ids, so that ILVLiveManager's config carries
        // the message listener used below.
        BusinessInitHelper.init(app, server.getAppId(), server.getAccountType());
        logIn(this, "13900000001", "Tom", 1);
        String her = partner(this);
        // A live hosted by the partner on the server, whose id the invite carries.
        String liveId = server.createLive(her).get("liveId").getAsString();
        MituMathPublishLiveActivity a = Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get();

        // Custom message 20 from the partner is the invite; its JSON supplies the live id and the
        // room number that end up in CurLiveInfo.
        ILVLiveManager.getInstance().getConfig().getMessageListener().onNewCustomMsg(20,
                "{\"liveId\":\"" + liveId + "\",\"roomId\":100001,\"nickname\":\"Ann\",\"userImage\":\"\"}",
                new TIMUserProfile(her, "Ann", ""), false);
        Intent room = started(this);
        assertEquals(NewLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("invokeType", 0));
        assertEquals(her, room.getStringExtra("inviteID"));
        assertEquals(liveId, CurLiveInfo.getLiveId());
        assertEquals(100001, CurLiveInfo.getRoomNum());

        // Back doesn't leave at once: it shows a confirm dialog, and confirming finishes the
        // screen.
        a.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.leave_app_diaolg_title), text(leave.getWindow().getDecorView(), R.id.dialog_message_info));
        leave.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeScreenOffAndPauseEventsStopMatching() throws Exception {
        String me = logIn(this, "13900000001", "Tom", 1);
        partner(this);
        ActivityController<MituMathPublishLiveActivity> c = Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup();
        // Matching sets the user to state 1 on the server; pause sets 2 and resume sets 1 again.
        waitFor(() -> server.userState(me) == 1);

        c.pause();  // Home
        waitFor(() -> server.userState(me) == 2);
        c.resume();
        waitFor(() -> server.userState(me) == 1);

        // Event 5 stops matching, so 15 s pass with a partner online and no room starts; event 6
        // resumes it.
        EventBus.getDefault().post(new EventManager(5, null));
        run15s(this);
        assertNull(nextStarted());
        EventBus.getDefault().post(new EventManager(6, null));
        assertEquals(NewLiveActivity.class.getName(), started(this).getComponent().getClassName());

        // A screen-off broadcast given straight to the receiver also sets state 2.
        new HomeRecreiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> server.userState(me) == 2);

        c.pause().stop().destroy();     // a closed screen no longer hears the events
        // Event 6 no longer restarts matching once the screen is gone, so the state stays 2
        // through the next 15 s.
        EventBus.getDefault().post(new EventManager(6, null));
        run15s(this);
        assertEquals(2, server.userState(me));
    }

    @Test
    public void settingsShareOpenUserCenterAndLogOut() throws Exception {
        String me = logIn(this, "13900000001", "Tom", 1);
        MituMathPublishLiveActivity a = Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get();
        View setting = a.findViewById(R.id.btn_setting);

        setting.performClick();
        // Without the target package installed, sharing shows a toast and falls back to the system
        // chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share).performClick();
        assertEquals("\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", text(ShadowToast.getLatestToast().getView(), R.id.toast_msg));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        // Once this package is installed, the share intent targets it directly.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        setting.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share).performClick();
        Intent share = nextStarted();
        assertEquals("com.tencent.mm", share.getPackage());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The picture is passed as a content URI with a read grant; reading it back confirms a PNG
        // stream.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = new BufferedInputStream(app.getContentResolver().openInputStream(picture))) {
            // guessContentTypeFromStream needs a stream that supports mark, which the
            // BufferedInputStream provides.
            assertEquals("image/png", HttpURLConnection.guessContentTypeFromStream(in));
        }

        setting.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_user_center).performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());

        setting.performClick();
        // Logout asks for confirmation; confirming opens the login screen, finishes this one and
        // sets the server state to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
        waitFor(() -> server.userState(me) == 0);
    }
}

/*
 * Tests NewLiveActivity as host and as viewer. host() and view() start it through
 * NewLiveActivity.start, and open() builds it from the recorded intent. Each controller goes into
 * rooms, so close() can tear rooms down mid-test and after each test. logIn() registers two users,
 * logs in as "me" through LoginHelper and calls mark(); from then on, sent() only sees commands
 * recorded after the mark. deliver() injects the partner's commands into the SDK message listener,
 * standing in for the cloud.
 */
package com.soltavel.mouse;

import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltavel.live.AppManager;
import com.soltavel.live.model.InviteResponseInfo;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.utils.HeartbeatManager;
import com.soltavel.mouse.activity.NewLiveActivity;
import com.tencent.TIMUserProfile;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveManager.SentCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.helper.BusinessInitHelper;
import app.helper.LoginHelper;
import app.live.UserSession;

import static com.soltavel.mouse.activity.StartTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room as host and as viewer, and the beauty filter on its local frames. The
 * countdown and the heartbeat run on java.util.Timer threads, so those tests wait in real time
 * (until()); the room's own delays (15 s invite window, 1 s invite start) run on the looper clock.
 */
public class LiveRoomTest extends AppTestBase {
    /**
     * Controllers of the rooms opened in this test; close() walks them through pause, stop and
     * destroy.
     */
    private final List<ActivityController<NewLiveActivity>> rooms = new ArrayList<>();
    private String me;
    private String partner;
    /**
     * Set by host() and view() from the most recently started live, and used by the assertions
     * that follow.
     */
    private String liveId;
    private int roomId;
    /**
     * The newest command recorded when mark() ran, or null if none had been recorded; sent() stops
     * its backward scan at this object.
     */
    private SentCommand before;

    @Before
    public void logIn() throws Exception {
        // The live manager keeps its config across tests, so initialisation runs only when no
        // config is set yet.
        if (ILVLiveManager.getInstance().getConfig() == null) {
            BusinessInitHelper.init(app, server.getAppId(), server.getAccountType());
        }
        HeartbeatManager.getInstance(app, null).stop(); // none left over from another test's room
        me = makeUser("13800000001", "Me", 1);
        partner = makeUser("13800000002", "Partner", 2);
        UserSession.saveTokenInfo(app, new LiveTokenInfo(me, "Me", "", me));
        MatchUserInfo.getInstance().setId(me);
        MatchUserInfo.getInstance().setNickname("Me");
        MatchUserInfo.getInstance().writeToCache(app);
        new LoginHelper(app).login(false);
        // Waits for both the app flag and the cloud user id, since the login completes
        // asynchronously.
        waitFor(() -> AppManager.isLoggedIn() && me.equals(ILiveLoginManager.getInstance().getMyUserId()));
        // Marked after the login, so commands sent while logging in are never matched by sent().
        mark();
    }

    @After
    public void close() {
        for (ActivityController<NewLiveActivity> c : rooms) {
            c.pause().stop().destroy();
        }
        // Cleared so that a mid-test close() does not destroy the same rooms again in @After.
        rooms.clear();
    }

    @Test
    public void hostRoomInvitesThePartnerAndCountsDownOnceTheyJoin() throws Exception {
        NewLiveActivity room = host();
        assertEquals(roomId, ILVLiveManager.getInstance().getCurrentRoom());
        // Command 20 is the invite to the partner. Its param is JSON carrying the live, the room
        // and the host's identity.
        SentCommand invite = sent(20);
        assertEquals(partner, invite.toUserId);
        InviteResponseInfo info = new Gson().fromJson(invite.param, InviteResponseInfo.class);
        assertEquals(liveId, info.liveId);
        assertEquals(roomId, info.roomId);
        assertEquals(me, info.userId);
        assertEquals("Me", info.nickname);
        AVRootView videos = room.findViewById(R.id.av_root_view);
        assertEquals(me, videos.getViewByIndex(0).getIdentifier());

        deliver(1, partner);
        assertEquals(me, videos.getViewByIndex(1).getIdentifier());
        TextView time = room.findViewById(R.id.txt_time);
        // The countdown runs on a Timer thread, so the test waits in real time for up to 3 s.
        assertTrue(until(() -> "剩余：30秒".contentEquals(time.getText()), 3000));
        assertEquals(View.VISIBLE, time.getVisibility());
    }

    @Test
    public void hostLeavesOnCancelAndOnKickOut() throws Exception {
        NewLiveActivity room = host();
        room.findViewById(R.id.btn_cancel).performClick();
        assertTrue(room.isFinishing());
        assertEquals(0, ILVLiveManager.getInstance().getCurrentRoom());
        // Cancelling leaves the room (the current room becomes 0) and sends command 2 for that
        // room.
        assertEquals(roomId, sent(2).room);
        // Closed mid-test so that the second host() starts from no open rooms.
        close();

        room = host();
        app.sendBroadcast(new Intent("com.zhongsou.im.souyuekickedout"));
        // The kicked-out broadcast ends the live on the server, which the test sees as live status
        // 2, and also logs the cloud user out.
        waitFor(() -> server.liveStatus(liveId) == 2);
        assertTrue(room.isFinishing());
        assertNull(ILiveLoginManager.getInstance().getMyUserId());
        assertEquals(room.getString(R.string.live_souyue_count_out), toast());
    }

    @Test
    public void hostBeautyDialogSetsTheLevels() throws Exception {
        NewLiveActivity room = host();
        AVVideoCtrl video = ILiveSDK.getInstance().getAvVideoCtrl();
        // Looper time for the room to apply its default beauty and whitening levels of 60.
        advance(4000);
        assertEquals(60, video.getBeauty());
        assertEquals(60, video.getWhite());
        room.findViewById(R.id.beauty_btn).performClick();
        advance(10);
        // The beauty dialog fragment is found under the empty tag.
        View dialog = ((DialogFragment) room.getFragmentManager().findFragmentByTag("")).getView();
        ((SeekBar) dialog.findViewById(com.soltavel.live.R.id.beauty_smooth_bar)).setProgress(7);
        ((SeekBar) dialog.findViewById(com.soltavel.live.R.id.beauty_whiten_bar)).setProgress(4);
        // The level is progress times ten: progress 7 gives 70 and progress 4 gives 40.
        assertEquals(70, video.getBeauty());
        assertEquals(40, video.getWhite());
    }

    @Test
    public void hostLeavesWhenThePartnerDoesNotJoinWithin15s() {
        long created = SystemClock.uptimeMillis(); // showing the window moves the clock on a little
        NewLiveActivity room = host();
        // The wait subtracts the time already used since created, so the check lands at 14.9 s,
        // just before the 15 s window ends.
        advance(created + 14_900 - SystemClock.uptimeMillis());
        assertFalse(room.isFinishing());
        // 200 ms more reaches 15.1 s, past the window, so the room finishes and leaves.
        advance(200);
        assertTrue(room.isFinishing());
        assertEquals(0, ILVLiveManager.getInstance().getCurrentRoom());
        close();

        room = host();
        deliver(1, partner);
        // Once the partner has joined (command 1), the same 15.1 s passes without the room
        // leaving.
        advance(15_100);
        assertFalse(room.isFinishing());
        assertEquals(roomId, ILVLiveManager.getInstance().getCurrentRoom());
    }

    @Test
    public void hostRoomLeftBeforeIts15sDoesNotQuitTheNextRoom() {
        long created = SystemClock.uptimeMillis();
        host().findViewById(R.id.btn_cancel).performClick();
        close();
        advance(2000);
        NewLiveActivity room = host();
        // 15.1 s after the first room's creation, that room's window would have fired. The second
        // room is still open with the camera on, so leaving the first room cancelled its timer.
        advance(created + 15_100 - SystemClock.uptimeMillis());
        assertFalse(room.isFinishing());
        assertEquals(roomId, ILVLiveManager.getInstance().getCurrentRoom());
        assertTrue(ILiveRoomManager.getInstance().isCameraOn());
    }

    @Test
    public void heartbeatKeepsTheRoomWhileTheLiveRunsAndLeavesOn101() throws Exception {
        NewLiveActivity room = host();
        deliver(1, partner);
        assertFalse(until(room::isFinishing, 11_000)); // first beat at 10 s: live running
        // Ending the live on the server makes the next heartbeat report the live as over.
        server.stopLive(liveId, me, partner, roomId);
        assertTrue(until(room::isFinishing, 6_000)); // next beat at 15 s: 101
    }

    @Test
    public void countdownEndStopsTheLiveForTheHostAndOnlyLeavesForTheViewer() throws Exception {
        MediaPlayer[] tick = new MediaPlayer[1];   // a device that plays the tick sound
        // With a media info provider for every source, ShadowMediaPlayer accepts the tick sound,
        // and the create listener captures the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tick[0] = player);
        // A stored count of 5 makes the countdown start at 5 s, so it shows 4 after one tick.
        app.getSharedPreferences("user_info_match_sdk_info", 0).edit()
                .putInt("user_info_match_time_count", 5).commit();
        NewLiveActivity room = host();
        TextView time = room.findViewById(R.id.txt_time);
        deliver(1, partner);
        assertTrue(until(() -> "剩余：4秒".contentEquals(time.getText()), 3000));
        assertTrue(tick[0].isPlaying());           // from 5 s left
        app.getSharedPreferences("user_info_match_sdk_info", 0).edit()
                .putInt("user_info_match_time_count", 1).commit();
        assertTrue(until(room::isFinishing, 7000));
        assertEquals("剩余：0秒", time.getText().toString());
        assertEquals(roomId, sent(2).room);
        // The host's countdown end stops the live on the server, which the test sees as live
        // status 2.
        assertTrue(until(() -> server.liveStatus(liveId) == 2, 3000));
        close();

        // Marked again so that sent() ignores the commands from the host part of the test.
        mark();
        room = view(server.createLive(partner));
        assertTrue(until(room::isFinishing, 6000));
        assertEquals(roomId, sent(2).room);
        // The live stays at status 1: a viewer only leaves the room and does not stop the live.
        assertEquals(1, server.liveStatus(liveId));
        // Counts the LiveHelper log lines now; no new ones within 2.5 s shows the viewer's
        // countdown sent nothing more.
        int tries = ShadowLog.getLogsForTag("LiveHelper").size();   // the countdown stopped: no more commands
        assertFalse(until(() -> ShadowLog.getLogsForTag("LiveHelper").size() > tries, 2500));
    }

    @Test
    public void viewerJoinsStartsTheInviteAndLeavesWhenTheHostQuits() throws Exception {
        view(server.createLive(partner));       // left before its 1 s invite start: none sent
        assertTrue(until(() -> ILVLiveManager.getInstance().getCurrentRoom() == roomId, 3000));
        close();
        // 1 s of looper time is when the invite would have started, but the room has already
        // closed.
        advance(1000);
        assertNull(sent(2051));

        NewLiveActivity room = view(server.createLive(partner));
        assertTrue(until(() -> ILVLiveManager.getInstance().getCurrentRoom() == roomId, 3000));
        // Joining records "me" as the live's guest on the server.
        assertEquals(me, server.liveGuest(liveId));
        // The command 1 the viewer sent has no target user.
        assertNull(sent(1).toUserId);
        advance(1000);
        // After the 1 s delay, command 2051 goes to the partner.
        assertEquals(partner, sent(2051).toUserId);
        assertTrue(ILiveRoomManager.getInstance().isCameraOn());
        assertTrue(ILiveRoomManager.getInstance().isMicOn());
        TextView time = room.findViewById(R.id.txt_time);
        assertTrue(until(() -> "剩余：30秒".contentEquals(time.getText()), 3000));

        deliver(2, partner);
        // Command 2 from the host makes the viewer finish at once, so no waiting is needed.
        assertTrue(room.isFinishing());
        assertEquals(0, ILVLiveManager.getInstance().getCurrentRoom());
    }

    @Test
    public void viewerFinishesWhenTheLiveEndedOrIsUnknown() throws Exception {
        JsonObject live = server.createLive(partner);
        server.stopLive(live.get("liveId").getAsString(), partner, null, 0);
        NewLiveActivity room = view(live);
        assertTrue(until(room::isFinishing, 3000));
        // A live that has already ended finishes the room with the deleted-live toast.
        assertEquals(room.getString(R.string.live_end_tips_delete), toast());
        close();

        // "L99" names no live on the server, and room 0 names no room.
        live.addProperty("liveId", "L99");
        live.addProperty("roomId", 0);
        room = view(live);
        assertTrue(until(room::isFinishing, 3000));
        // No command 1 is sent, because the viewer never joined a room.
        assertNull(sent(1));
    }

    @Test
    public void localFramesGoThroughTheFilterChain() throws Exception {
        host();
        AVVideoCtrl.LocalVideoPreProcessCallback camera =
                ILiveSDK.getInstance().getAvVideoCtrl().getLocalVideoPreProcessCallback();
        AVVideoCtrl.VideoFrame frame = new AVVideoCtrl.VideoFrame();
        frame.width = 64;
        frame.height = 48;
        // 64 × 48 × 3 / 2 = 4608 bytes of frame data.
        frame.data = new byte[64 * 48 * 3 / 2];
        frame.dataLen = frame.data.length;
        // Frames are sent repeatedly because the render thread starts asynchronously; the first
        // one it takes is logged as "First Frame, clear queue".
        assertTrue(until(() -> {
            camera.onFrameReceive(frame);
            return logged("First Frame, clear queue");
        }, 3000));
        assertTrue(logged("initEGL sucessful"));
        for (int i = 0; i < 3; i++) { // would throw once a draw had killed the render thread
            camera.onFrameReceive(frame);
            Thread.sleep(20);
        }
        close();
        // Closing the room removes the preprocess callback from the video control.
        assertNull(ILiveSDK.getInstance().getAvVideoCtrl().getLocalVideoPreProcessCallback());
    }

    /** Starts the room as MatchPresenter does after live.create: host of a new live, inviting the partner. */
    private NewLiveActivity host() {
        JsonObject live = server.createLive(me);
        liveId = live.get("liveId").getAsString();
        roomId = live.get("roomId").getAsInt();
        MySelfInfo.getInstance().setMyRoomNum(roomId);
        NewLiveActivity.start(app, 1, true, me, "Me", "", roomId, 0, live.get("shortUrl").getAsString(),
                "", liveId, 2, partner, "Partner", "");
        return open();
    }

    /** Starts the room as MatchPresenter does on the partner's invite: viewer of the partner's live. */
    private NewLiveActivity view(JsonObject live) {
        liveId = live.get("liveId").getAsString();
        roomId = live.get("roomId").getAsInt();
        NewLiveActivity.start(app, 0, false, partner, "Partner", "", roomId, 1, "", "", liveId, 1,
                partner, "Partner", "");
        return open();
    }

    private NewLiveActivity open() {
        // Uses the intent that NewLiveActivity.start issued, as the system would when it launches
        // the activity.
        ActivityController<NewLiveActivity> c = Robolectric.buildActivity(NewLiveActivity.class, nextStarted()).setup();
        rooms.add(c);
        return c.get();
    }

    /** A command from another member, as the cloud hands it to the SDK's message listener. */
    private void deliver(int cmd, String from) {
        // The profile uses from as both of its first two fields, so the room sees the command as
        // coming from that member.
        ILVLiveManager.getInstance().getConfig().getMessageListener()
                .onNewCustomMsg(cmd, "", new TIMUserProfile(from, from, ""), true);
    }

    private void mark() {
        List<SentCommand> all = ILVLiveManager.getInstance().getSentCommands();
        before = all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The last command of that kind sent since mark(), or null. */
    private SentCommand sent(int cmd) {
        List<SentCommand> all = ILVLiveManager.getInstance().getSentCommands();
        // Scans from the newest command backward and stops at the marked one by identity, so the
        // newest matching command after the mark is returned.
        for (int i = all.size() - 1; i >= 0 && all.get(i) != before; i--) {
            if (all.get(i).cmd == cmd) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper in real time (its clock 10 ms a round) until the condition holds. */
    private boolean until(Callable<Boolean> condition, long millis) throws Exception {
        // Returns false on timeout instead of failing, so a test can assert that something did not
        // happen within a time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The real sleep lets the Timer threads run, and the looper clock moves forward by the
            // same 10 ms each round.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    private static boolean logged(String message) {
        // Looks only at the EGLDrawHandle tag, and the message must match exactly.
        return ShadowLog.getLogsForTag("EGLDrawHandle").stream().anyMatch(l -> l.msg.equals(message));
    }
}

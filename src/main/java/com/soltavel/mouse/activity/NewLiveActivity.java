/*
 * Runs a timed live video room, either as its host or as a viewer, and controls when the screen
 * enters and leaves it. `onCreate` reads the invite extras, builds the room, chat and camera
 * helpers, and then enters the room directly, fetches room info first, or logs in first. The room
 * helper reports back through `onEnterRoomComplete` and `onQuitRoomComplete`. The first one starts
 * a heartbeat or a per-second countdown; the second finishes the activity. Leaving is routed
 * through `quitRoom` from many triggers: countdown end, broadcasts, member departure, pause, back
 * key and 15-second timeouts. Shared state lives in static `CurLiveInfo` and `MySelfInfo` and in a
 * "living" preference flag.
 */
package com.soltavel.mouse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltavel.live.AppManager;
import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.model.InviteResponseInfo;
import com.soltavel.live.model.LiveInfoJson;
import com.soltavel.live.model.LiveUserInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LiveInfoRequest;
import com.soltavel.live.net.req.LiveStopRequest;
import com.soltavel.live.net.resp.LiveGetRoomInfo;
import com.soltavel.live.net.resp.LiveStartResp;
import com.soltavel.live.utils.ConnectionUtils;
import com.soltavel.live.utils.HeartbeatManager;
import com.soltavel.live.utils.LogFormat;
import com.soltavel.live.utils.LogUtils;
import com.soltavel.live.utils.ToastUtils;
import com.soltavel.live.views.customviews.BeautyDialog;
import com.soltavel.mouse.R;
import com.soltavel.mouse.receiver.HomeRecreiver;
import com.soltavel.mouse.views.LiveBlurImageLoadingView;
import com.google.gson.Gson;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivefilter.TILFilter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVLiveManager;

import app.helper.EnterLiveHelper;
import app.helper.LiveHelper;
import app.helper.LoginHelper;
import app.helper.TickPlayer;
import app.live.AppInitializer;
import app.live.ErrorCodeMessages;
import app.live.LiveRoomController;
import app.live.NetworkRequestManager;
import app.live.callback.ChatMessageListener;
import app.live.callback.LiveStateListener;
import app.live.callback.PlaybackCallback;
import app.live.callback.RoomEventListener;
import foreshow.CommonDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the callback target for network replies, beauty changes, login and room state, playback
 * duration, and chat and room events. The helpers built in `initControllers` call back into these
 * methods.
 */
public class NewLiveActivity extends RightSwipeActivity implements View.OnClickListener, ResponseCallback, BeautyDialog.OnBeautyChangeListener, LiveStateListener,
        PlaybackCallback,ChatMessageListener,RoomEventListener
{
    private static final String logTag = NewLiveActivity.class.getSimpleName();

    /**
     * Set only by `stopTimers` and never cleared. Once it is set, a `CountdownTask` that fires
     * later posts no more ticks.
     */
    private boolean timerStopped;
    /**
     * Seconds left in the countdown. It is loaded in `loadMatchTimeCount`, counted down by
     * `onCountdownTick` and also reported by `getDuration`. At -1 the tick handler ends the
     * session.
     */
    private int remainSeconds;
    private TextView timeText;
    private Timer countdownTimer;
    private CountdownTask countdownTask;
    private boolean inRoom = false;
    private boolean hasStarted = false;
    /**
     * Makes `finishLive` call `finish()` at most once, even though several failure paths and
     * `closeLive` can reach it.
     */
    private boolean finishing;

    /**
     * 0 when the extra is missing. 1 makes a non-host start an invite after entering. 2 arms the
     * 15-second timeouts and makes a host send the invite response.
     */
    private int invokeType;
    private String inviteId;
    private String inviteNickName;
    private String inviteUserImage;

    private boolean exitPending = false;
    private boolean hasEntered = false;
    /**
     * Starts as the stored host id. It then follows whichever user's view is moved into the main
     * slot by a tap on a small window.
     */
    private String hostId;
    private TickPlayer tickPlayer;


    private LoginHelper loginHelper;
    private HeartbeatManager heartbeatManager;

    private AVRootView avRootView;

    private LiveHelper chatController;
    private LiveRoomController cameraController;
    private EnterLiveHelper roomController;

    private AppInitializer imService;

    private CommonDialog exitDialog;
    private LiveBlurImageLoadingView loadingView;
    private BeautyDialog beautyDialog;
    private HomeRecreiver homeReceiver;
    private TimeoutTask timeoutTask;

    /**
     * Stays null below API 17. The frame callback and the filter change in `onBeautyChanged` both
     * check for null before using it.
     */
    private TILFilter beautyFilter = null;
    private BeautyDialog.BeautyParams beautyParams = new BeautyDialog.BeautyParams();

    /**
     * Listens for the kicked-out and exit actions registered in `registerReceivers`. Both leave
     * the room, and `onQuitRoomComplete` then finishes the screen.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.log(logTag, "mBroadcastReceiver:" + action);
            // When kicked out, the user is logged out of IM and the loading cover is shown. A
            // verified user also stops the countdown and asks the server to end the live; any
            // other user only quits the room.
            if (action.equals("com.zhongsou.im.souyuekickedout")) {
                if (loginHelper == null) loginHelper = new LoginHelper(context, NewLiveActivity.this);

                loginHelper.imLogoutAndNotify();
                setLoadingVisible(true);
                if (AppManager.isIdVerified()) {
                    if (roomController != null) {
                        stopTimers();
                        roomController.quitRoom();
                    }
                    requestEndLive();
                } else {
                    roomController.quitRoom();
                }

                ToastUtils.showLiveToast(NewLiveActivity.this, R.string.live_souyue_count_out);
            }
            if (action.equals("com.a.liveACTION_LIVE_EXIT"))
            {
                roomController.quitRoom();
            }
        }
    };

    /**
     * Created with the activity, so its callback runs on the main thread. `CountdownTask` posts
     * message 1 here, which lets each tick touch views safely even though the `Timer` thread
     * raised it.
     */
    private Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onCountdownTick();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Writes identity and room parameters to the static holders and the cache before checking the
     * network. Without a network those values are still stored, but nothing is launched.
     * `FLAG_ACTIVITY_NEW_TASK` is added because starting an activity from a non-Activity context
     * needs a task.
     */
    public static void start(Context context, int idStatus, boolean createRoom, String hostId, String hostName, String hostLogo, int avroomId, int watchCount, String shorturl, String title, String liveId, int invokeType, String inviteID, String inviteNickName, String inviteUserImage)
    {
        MySelfInfo.getInstance().setIdStatus(idStatus);
        MySelfInfo.getInstance().setCreateRoom(createRoom);
        CurLiveInfo.setParams(hostId, hostName, hostLogo, avroomId, watchCount, shorturl, liveId);

        CurLiveInfo.saveCache(context);
        if (ConnectionUtils.isNetworkAvailable(context))
        {
            Intent intent = new Intent(context, NewLiveActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("inviteID", inviteID);
            intent.putExtra("inviteNickName", inviteNickName);
            intent.putExtra("inviteUserImage", inviteUserImage);
            intent.putExtra("invokeType", invokeType);
            if (!(context instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);

        // `readIntentExtras` has to run before `initViews`, which passes the invite nickname and
        // image to the loading view. Receivers are registered last because their handler uses
        // `roomController`.
        readIntentExtras();
        initViews();
        initControllers();
        registerReceivers();

        setLoadingVisible(true);
        hostId = CurLiveInfo.getHostID();

        // The IM service is only fetched for invite launches; `sendInviteResponse`, which needs
        // it, runs only when `invokeType` is 2.
        if(invokeType != 0)
        {
            imService = AppInitializer.getInstance();
        }

        // Three start paths: a logged-in, verified user enters at once; a logged-in, unverified
        // user first fetches room info (reply 1005); anyone else logs in, and `onLoginSucceeded`
        // then picks between the first two.
        if(AppManager.isLoggedIn())
        {
            if(AppManager.isIdVerified())
            {
                roomController.enterRoom();
            }
            else requestRoomInfo();
        }
        else
        {
            loginHelper = new LoginHelper(this, this);
            loginHelper.login(false);
        }

        timeoutTask = new TimeoutTask();
        // For invite type 2, `TimeoutTask` leaves the room if nothing cancels it within 15
        // seconds. `sendInviteResponse` re-arms it and `onInviteeJoined` removes it.
        if(invokeType == 2)
        {
            mainHandler.postDelayed(timeoutTask,15000L);
            Log.e(logTag,"15秒后没有画面，结束");
        }

        tickPlayer = new TickPlayer();
        initFilter();

        loadMatchTimeCount();
    }

    /**
     * 获取可匹配的总的匹配时间
     */
    private void loadMatchTimeCount()
    {
        // A stored value of 0 or less, or no stored value, falls back to 30. A stored 45 gives 45
        // seconds.
        remainSeconds= getSharedPreferences("user_info_match_sdk_info", MODE_PRIVATE).getInt("user_info_match_time_count", 0);
        if (remainSeconds <= 0) {
            remainSeconds = 30;//默认30s
        }
    }

    private void initFilter() {
        // The filter needs API 17 (JELLY_BEAN_MR1) or higher. On older devices frames reach the
        // SDK unprocessed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i(logTag, "Android API level " + Build.VERSION.SDK_INT + " ilivefilter support!!");
            beautyFilter = new TILFilter(this);
        } else {
            Log.i(logTag, "Android API level " + Build.VERSION.SDK_INT + " ilivefilter don't support!!");
        }
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        invokeType = intent.getIntExtra("invokeType",0);
        inviteId = intent.getStringExtra("inviteID");
        inviteNickName = intent.getStringExtra("inviteNickName");
        inviteUserImage = intent.getStringExtra("inviteUserImage");
    }

    private void initControllers()
    {
        // The camera controller is wired to the room and chat helpers after all three exist. Those
        // helpers call back into this activity.
        cameraController = new LiveRoomController(this);
        LiveRoomController.checkAndRequestPermissions(this);

        roomController = new EnterLiveHelper(this, this);
        chatController = new LiveHelper(this, this);
        cameraController.setEnterRoomHelper(roomController);
        cameraController.setLiveHelper(chatController,"");
        heartbeatManager = HeartbeatManager.getInstance(this, this);
        initExitDialog();
    }

    private void registerReceivers()
    {
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("com.zhongsou.im.souyuekickedout");
        intent_filter.addAction("com.a.liveACTION_LIVE_EXIT");
        // The high priority puts this receiver ahead of lower-priority ones when these actions
        // arrive as ordered broadcasts.
        intent_filter.setPriority(111111);

        registerReceiver(exitReceiver, intent_filter);

        // A second receiver handles system-dialog close and screen-off. It must be unregistered
        // alongside `exitReceiver`.
        homeReceiver = new HomeRecreiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(homeReceiver, filter);
    }

    private void unregisterReceivers()
    {
        // Called once from `onDestroy`. Both receivers were registered in `onCreate`, and
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(exitReceiver);
        unregisterReceiver(homeReceiver);
    }

    private void requestRoomInfo()
    {
        // Request id 1005 routes the reply to the 1005 branches of onResponse and onFailure.
        LiveInfoRequest liveInfoRequest = new LiveInfoRequest(1005, this);
        liveInfoRequest.putParams(CurLiveInfo.getLiveId(),MySelfInfo.getInstance().getId(),CurLiveInfo.getRoomNum());
        NetworkRequestManager.getInstance().sendRequest(this, liveInfoRequest);
    }

    private void startCountdown()
    {
        // A daemon `Timer` first fires after one second and then every second. Its task only posts
        // to `mainHandler`, because views must not be touched from the timer thread.
        countdownTimer = new Timer(true);
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }

    private void onCountdownTick()
    {
        // Each tick shows the value and then decrements it. Starting at 30, ticks 1–31 show 30
        // down to 0, the tick sound plays from 5 until 1, and tick 32 sees -1 and takes the exit
        // branch.
        if(remainSeconds > -1)
        {
            if(remainSeconds == 5) tickPlayer.start(this);
            if(remainSeconds == 1) tickPlayer.stop();
            timeText.setText("剩余："+String.valueOf(remainSeconds)+"秒");
            if(timeText.getVisibility()!= View.VISIBLE)
                timeText.setVisibility(View.VISIBLE);
            remainSeconds--;
        }
        else
        {
            // Both branches stop the timers, send command 2 and leave; idStatus 1 also asks the
            // server to end the live.
            if(MySelfInfo.getInstance().getIdStatus() == 1)
            {
                chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
                setLoadingVisible(true);

                if(roomController != null)
                {
                    chatController.setLeaving(true);
                    roomController.quitRoom();
                }

                stopTimers();
                requestEndLive();
                roomController.quitRoom();
            }
            else
            {
                stopTimers();
                chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
                roomController.quitRoom();
            }
        }
    }

    private void initViews()
    {
        // The countdown label, shown on the first tick.
        timeText = findViewById(R.id.txt_time);

        loadingView = this.findViewById(R.id.live_blur_loading);
        loadingView.setUserInfo(inviteNickName, inviteUserImage);

        avRootView = this.findViewById(R.id.av_root_view);
        ILVLiveManager.getInstance().setAvVideoView(avRootView);
        avRootView.setGravity(2);
        // Sizes and places the small video windows from dimension resources so the layout is the
        // same on every screen density.
        avRootView.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        avRootView.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        avRootView.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        avRootView.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        avRootView.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));
        avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener()
        {
            @Override
            public void onSubViewCreated()
            {
                // 点击小窗口时与大窗口交换
                for (int index = 1; index < 4; index++)
                {
                    final int finalIndex = index;

                    AVVideoView videoView = avRootView.getViewByIndex(finalIndex);
                    videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener()
                    {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e)
                        {
                            avRootView.swapVideoView(0, finalIndex);
                            hostId = avRootView.getViewByIndex(0).getIdentifier();

                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
            }
        });
        initBeautyDialog();
    }

    private void initBeautyDialog() {
        beautyDialog = new BeautyDialog();
        beautyDialog.initParams(beautyParams, this);
    }

    /**
     * Replies are dispatched by the id given when the request was built: 1003 is the end-live
     * request and 1005 is the room-info request.
     */
    @Override
    public void onResponse(BaseRequest request)
    {
        switch (request.getRequestId())
        {
            case 1002:
            {
                LiveStartResp liveState = (LiveStartResp) request.getResponse();

                if (liveState.getStatus() == 1)
                {

                } else if (liveState.getStatus() == 605)
                {

                }

                break;
            }

            case 1003:
            {
                LogUtils.log(logTag, "end live....");
                // Once the server confirms the end, leaving the room leads to `onQuitRoomComplete`
                // and finish.
                roomController.quitRoom();
                break;
            }

            case 1005:
            {
                LiveGetRoomInfo liveRoomInfo = (LiveGetRoomInfo) request.getResponse();
                LiveInfoJson liveJson = liveRoomInfo.getRecord();
                LiveUserInfo hostInfo = liveRoomInfo.getHost();
                // Refreshes the cached host avatar, name and charm count when the reply carries
                // host data.
                if (hostInfo != null)
                {
                    CurLiveInfo.setHostAvator(hostInfo.getUserImage());
                    CurLiveInfo.setHostName(hostInfo.getNickname());
                    CurLiveInfo.setCharmCount(hostInfo.getCharmCount());

                    LogUtils.log(logTag, "get room info hostId:" + CurLiveInfo.getHostID());
                }

                // Live status 1 enters the room after 10 ms, but only if the user is still logged
                // in. Status 2 shows the deleted-live toast and finishes. Any other status, or no
                // record, finishes silently.
                if (liveJson != null && liveJson.getLiveStatus() == 1)
                {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(AppManager.isLoggedIn())
                            {
                                roomController.enterRoom();
                            }
                        }
                    },10L);
                    mainHandler.sendEmptyMessage(6);
                    CurLiveInfo.setShareShortUrl(liveJson.getShortUrl());
                } else
                {
                    if (liveJson != null && liveJson.getLiveStatus() == 2)
                    {
                        ToastUtils.showToast(this, R.string.live_end_tips_delete);
                        finishLive();
                    } else
                    {
                        finishLive();
                    }
                }

                break;
            }

        }
    }

    @Override
    public void onFailure(BaseRequest request)
    {
        switch (request.getRequestId())
        {
            case 1002:
            {
                // Only with a working network does the start failure show an error and finish five
                // seconds later. Offline, nothing happens here.
                if (ConnectionUtils.isNetworkAvailable(this))
                {
                    ToastUtils.showToast(this.context, ErrorCodeMessages.getErrorMessage(this,"直播开始" + getString(R.string.network_error) +"\n 5S 后退出直播",1));
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishLive();
                        }
                    }, 5000L);
                }

                break;
            }

            case 1003:
            {
                // Only logged. Each caller of `requestEndLive` in this class also calls `quitRoom`
                // itself.
                LogUtils.log(logTag, "onHttpError  live end");
                break;
            }

            case 1005:
            {
                LogUtils.log(logTag, "onHttpError  get room ifo");
                // Without room info there is nothing to enter, so the screen closes.
                finishLive();
                break;
            }
        }
    }



    private void finishLive()
    {
        Log.e(logTag,"结束直播");
        if(!finishing)
        {
            finishing = true;
            finish();
        }
    }

    @Override
    public void onLoginSucceeded()
    {
        // Mirrors the logged-in branch of `onCreate` once the login finishes.
        if(AppManager.isIdVerified())
            roomController.enterRoom();
        else
        {
            requestRoomInfo();
        }
    }

    @Override
    public void onLoginFailed(String module, int errCode, String errMsg)
    {
        LogUtils.log(logTag,"tls ... ... loginFail");

        finishLive();
    }



    private void stopTimers()
    {
        // The flag is set before cancelling, so a task run that is already under way posts
        // nothing. Nulling the timer and task makes repeated calls harmless.
        timerStopped = true;

        if(countdownTask != null)
        {
            countdownTask.cancel();
            countdownTask = null;
        }

        if(countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }



    @Override
    public void onBackPressed() {
        // inRoom is set in onEnterRoomComplete and cleared in onQuitRoomComplete. Inside a room,
        // back leaves the room; otherwise it finishes directly.
        if (inRoom) {
            // Back inside a room sends the member-exit command and quits; the screen closes later,
            // in `onQuitRoomComplete`.
            exitPending = false;
            exitLive();
        } else {
            finish();
        }
    }

    private void exitLive()
    {
        chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
        roomController.quitRoom();
    }

    private void initExitDialog()
    {
        // Confirming runs the same teardown as the host branch at countdown end: exit command,
        // loading cover, leaving flag, quit, end-live request, then dismissing the dialog.
        exitDialog = new CommonDialog(this, R.layout.live_dialog);
        exitDialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
                setLoadingVisible(true);

                if(roomController != null)
                {
                    chatController.setLeaving(true);
                    roomController.quitRoom();
                }

                stopTimers();
                requestEndLive();
                roomController.quitRoom();
                exitDialog.dismiss();
            }
        });
    }

    @Override
    public void onEnterRoomComplete(int id_status, boolean isSucc)
    {

        // Runs before the success check, so the main view is rotated even when entering failed.
        avRootView.getViewByIndex(0).setRotate(true);

        // These flags are set whether or not entering succeeded. After a failed enter, back still
        // goes through `exitLive` and `quitRoom`.
        inRoom = true;
        exitPending = true;
        hasEntered = true;

        if(isSucc)
        {
            // For id status 1, the heartbeat starts and "living" is stored as true
            // (`onQuitRoomComplete` clears it). Type 2 invites are answered, and beauty is set to
            // 60/60 after four seconds.
            if(id_status == 1)
            {
                heartbeatManager.startTimer();

                LogUtils.log(logTag, "createlive enterRoomComplete isSucc" + isSucc);

                SharedPreferences preferences = getSharedPreferences("data",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("living",true);
                editor.apply();

                if(invokeType == 2)
                {
                    sendInviteResponse();
                }

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraController.setBeautyParams(60, 60);
                    }
                },4000L);
            }
            else
            {
                // For other id statuses, members are told about the join and the countdown starts.
                // Type 1 invites start one second later.
                chatController.sendCommand(LiveHelper.CMD_MEMBER_ENTER, "");

                //倒计时开始
                startCountdown();

                if(invokeType == 1)
                {
                    mainHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startInviteRoom();
                        }
                    },1000L);
                }
            }
        }

        // The loading cover is hidden three seconds after any completion, success or not.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(false);
            }
        },3000L);

        // Runs for every local frame. When a filter exists it processes the frame buffer. The
        // callback is removed in onQuitRoomComplete.
        ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
            @Override
            public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                if (beautyFilter != null) {
                    beautyFilter.processData(videoFrame.data, videoFrame.dataLen, videoFrame.width, videoFrame.height, videoFrame.srcType);
                }
            }
        });

    }

    private void sendInviteResponse()
    {
        InviteResponseInfo inviteResponseInfo = new InviteResponseInfo();
        // Loads the cached match user before its nickname is read; without this call the nickname
        // may not be filled in.
        MatchUserInfo.getInstance().getCache(NewLiveActivity.this);
        inviteResponseInfo.nickname = MatchUserInfo.getInstance().getNickname();
        Log.i(logTag, "doResponseInviteLive: nickname = " + MatchUserInfo.getInstance().getNickname());
        inviteResponseInfo.userImage = MySelfInfo.getInstance().getAvatar();
        inviteResponseInfo.userId = MySelfInfo.getInstance().getId();
        inviteResponseInfo.liveId = CurLiveInfo.getLiveId();
        inviteResponseInfo.roomId = MySelfInfo.getInstance().getMyRoomNum();
        inviteResponseInfo.isLive = true;

        // The response goes as JSON to the inviting user by IM. `imService` is set in `onCreate`
        // because `invokeType` is non-zero here.
        imService.sendMessage(AppInitializer.CMD_INVITE_RESPONSE, new Gson().toJson(inviteResponseInfo),inviteId);

        // The first timeout covered entering the room. The re-posted one waits for the invitee to
        // join and is removed in `onInviteeJoined`.
        mainHandler.removeCallbacks(timeoutTask);
        Log.e(logTag,"移除第一个15秒任务，开始第二个");
        mainHandler.postDelayed(timeoutTask,15000L);
    }

    /**通知主播开始邀请直播，并设置美颜*/
    private void startInviteRoom()
    {
        // The invite-start command goes to the host id, and the chat helper is then started.
        // Beauty follows after four seconds, as on the host path.
        chatController.sendCommand(LiveHelper.CMD_INVITE_START, "",CurLiveInfo.getHostID());

        chatController.start();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraController.setBeautyParams(60,60);
            }
        },4000L);
    }

    private void onInviteeJoined(String id,String name,boolean isAddCount)
    {
        // Only the invited user counts; other joining members are ignored. Their arrival cancels
        // the timeout, moves their window to the main slot and starts the countdown.
        if(TextUtils.equals(id, inviteId))
        {
            Log.e(logTag,"移除第二个15秒任务");
            mainHandler.removeCallbacks(timeoutTask);
            avRootView.swapVideoView(0, 1);
            Log.e(logTag,"大主播开始倒计时");
            startCountdown();
        }
    }

    @Override
    public void onQuitRoomComplete(int id_status, boolean succ, LiveInfoJson liveinfo)
    {
        // Detaches the per-frame callback installed in `onEnterRoomComplete`, so the filter no
        // longer processes frames after leaving.
        ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(null);

        // Clears the "living" flag only for id status 1, which is the only case that set it.
        if (MySelfInfo.getInstance().getIdStatus() == 1
                && getBaseContext()!= null)
        {
            LogUtils.debug(logTag, LogFormat.PREFIX + LogFormat.SEPARATOR+ MySelfInfo.getInstance().getId()  + LogFormat.SEPARATOR + "quite room callback" + LogFormat.SEPARATOR + LogFormat.Status.SUCCEED
                    + LogFormat.SEPARATOR + "id status " + id_status);

            SharedPreferences preferences = getSharedPreferences("data",MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("living",false);
            editor.apply();
        }
        // Every completed quit finishes the screen, whatever `succ` is.
        finish();
        inRoom = false;
    }

    @Override
    public long getDuration()
    {
        // Reports the countdown's remaining seconds as the playback duration.
        return remainSeconds;
    }

    @Override
    public void closeLive(boolean close)
    {
        finishLive();
    }

    public void requestEndLive()
    {
        // Only verified users ask the server to end the live. A 1003 reply then quits the room.
        if (AppManager.isIdVerified()) {
            LiveStopRequest request = new LiveStopRequest(1003, this);
            request.putParams(CurLiveInfo.getLiveId(),CurLiveInfo.getHostID(), inviteId, CurLiveInfo.getRoomNum());
            NetworkRequestManager.getInstance().sendRequest(this, request);
        }
    }

    @Override
    public void onMemberJoin(String id, String name, String headIcon) {
        onInviteeJoined(id, name, true);
    }

    @Override
    public void onMemberQuit(String id, String name)
    {
        LogUtils.error(logTag, "memberQuit id:"+ id + ",name:" + name);
        // When the host leaves, the room is quit. When the invitee leaves, the loading cover is
        // shown and the chat helper is marked as leaving before quitting.
        if (TextUtils.equals(id, CurLiveInfo.getHostID())) {
            //关闭
            roomController.quitRoom();

        } else if (TextUtils.equals(id, inviteId)) {
            setLoadingVisible(true);

            if(roomController != null)
            {
                chatController.setLeaving(true);
                roomController.quitRoom();
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        int vid = view.getId();

        // The cancel button acts exactly like the back key. The beauty dialog opens only with a
        // working network.
        if (vid == R.id.btn_cancel)
        {
            onBackPressed();
        }

        if (ConnectionUtils.isNetworkAvailable(this)) {
            if (vid == R.id.beauty_btn) {
                beautyDialog.show(getFragmentManager(), "");
            }
        }
    }

    @Override
    public void onBeautyChanged(BeautyDialog.BeautyParams params, int what)
    {
        // Cases 1 and 2 scale the dialog levels by ten, so level 6 gives 60, matching the 60/60
        // set after entering. Case 5 keeps filter index 0 as 0 and shifts any other index up by
        // one, so index 3 selects filter 4.
        switch (what) {
            case 1:
            case 2:
                if (cameraController != null)
                    cameraController.setBeautyParams(params.beautyLevel * 10, params.whitenLevel * 10);

                break;

            case 5:
                if (beautyFilter != null) beautyFilter.setFilter(params.filterIndex == 0 ? 0 : params.filterIndex + 1);

                break;

            default:
                break;
        }
    }

    public void setLoadingVisible(boolean isShow)
    {
        // `INVISIBLE` keeps the loading view's layout space while hiding it.
        loadingView.setVisibility(isShow ? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        heartbeatManager.resume();
        chatController.resume();
        ILiveRoomManager.getInstance().onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        heartbeatManager.pause();
        chatController.pause();
        ILiveRoomManager.getInstance().onPause();
        // A verified user leaves the room whenever the screen pauses, which also finishes it
        // through `onQuitRoomComplete`. Anyone else only sends the member-exit command.
        if(AppManager.isIdVerified())
        {
            chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
            roomController.quitRoom();
        }
        else
        {
            chatController.sendCommand(LiveHelper.CMD_MEMBER_EXIT, "");
        }
    }

    @Override
    protected void onDestroy()
    {
        // Removing every pending handler post stops delayed finishes, beauty settings and
        // `TimeoutTask` from running on a destroyed screen. The static live info is then reset so
        // the next session starts from zero.
        super.onDestroy();

        heartbeatManager.stop();
        stopTimers();
        mainHandler.removeCallbacksAndMessages(null);
        unregisterReceivers();
        tickPlayer.release();
        CurLiveInfo.setCurrentRequestCount(0);
        CurLiveInfo.setShareShortUrl("");
        CurLiveInfo.clearCache(context);
        CurLiveInfo.setMembers(0);
        CurLiveInfo.setCurrentRequestCount(0);
        chatController.destroy();
        roomController.release();
    }

    /**
     * Posted with a 15-second delay for invite type 2. If nothing removes it first, it shows the
     * loading cover and leaves the room.
     */
    class TimeoutTask implements Runnable
    {
        @Override
        public void run()
        {
            setLoadingVisible(true);
            if(roomController != null)
            {
                chatController.setLeaving(true);
                roomController.quitRoom();
                Log.e(logTag,"15秒任务结束直播");
            }
        }
    }

    /**
     * Runs on the `Timer` thread and only posts message 1; `onCountdownTick` does the actual work
     * on the main thread.
     */
    private class CountdownTask extends TimerTask
    {
        @Override
        public void run() {
            if (!timerStopped) {
                LogUtils.log(logTag, "timeTask ");
                mainHandler.sendEmptyMessage(1);
            }
        }
    }
}

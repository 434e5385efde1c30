/*
 * Runs a polling match loop for live video chat. startMatch marks the presenter active, and 10
 * seconds later a Handler message sends a match request. A response either schedules another try
 * or, when another user comes back, stores that user and requests a live room. A created room
 * fills CurLiveInfo and MySelfInfo and shows the match result. All three network requests report
 * back to this object's onResponse and onFailure, which branch on the request id. isOnForeground
 * gates responses, retries and invites, and isLive keeps stopMatch from marking the user
 * mismatched after a live has begun. The class also checks runtime permissions and shares the app.
 */
package app.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.soltavel.live.R;
import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.model.InviteResponseInfo;
import com.soltavel.live.model.MatchLiveResponseInfo;
import com.soltavel.live.model.MatchMsgInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LiveCreateRequest;
import com.soltavel.live.net.req.MarryRequest;
import com.soltavel.live.net.req.MarryTipsRequest;
import com.soltavel.live.net.resp.LiveCreateResp;
import com.soltavel.live.utils.LogUtils;
import com.soltavel.live.utils.ShareUtils;
import com.soltavel.live.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.contract.MatchLiveContract.MatchLiveActions;
import app.contract.MatchLiveContract.MatchLiveView;
import app.live.AppInitializer;
import app.live.NetworkRequestManager;
import app.live.UserSession;
import app.live.UserStateManager;
import app.live.callback.MatchMessageListener;

public class MatchPresenter implements ResponseCallback, MatchLiveActions, MatchMessageListener {


    private Context context;
    private UserStateManager userStateManager;
    private MatchLiveView matchView;
    /**
     * Set by startMatch, stopMatch and setOnForeground. Match responses and invites are ignored
     * while it is false.
     */
    private boolean isOnForeground; // 是否应该显示UI给用户；也代表处于匹配状态
    /**
     * Filled from a match response just before the live room is requested; publishLive passes it
     * to the view once the room exists.
     */
    private MatchLiveResponseInfo matchInfo;
    /**
     * Set true by publishLive and onInviteResponse and cleared by startMatch; while it is true,
     * stopMatch skips the mismatch state update.
     */
    private boolean isLive;

    /**
     * what 2 sends one match request and what 3 refreshes the online state. The no-argument
     * Handler constructor binds it to the looper of the thread that builds the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    requestMatch();  //match一次
                    break;
                case 3:
                    UserStateManager.getInstance().updateStateOnline();  //update服务
                    break;

                default:
                    break;
            }
        }
    };

    public MatchPresenter(Context context, MatchLiveView matchView) {
        this.context = context;
        this.matchView = matchView;
        this.matchView.setPresenter(this);
        // Registers this presenter for match messages with AppInitializer; onDetach removes it
        // again.
        registerListeners();
    }

    private void registerListeners() {
        // 注册匹配消息监听
        AppInitializer.getInstance().setMatchMessageListener(this);
        userStateManager = UserStateManager.getInstance();
    }

    @Override
    public void onMatchMessage(String sendId, String extrStr, MatchMsgInfo matchMsgInfo) {

    }

    @Override
    public void onMatchNotice(String sendId, String extrStr, MatchMsgInfo matchMsgInfo) {

    }

    private void requestMatch() {
        // This presenter is the callback, so the result arrives in onResponse or onFailure under
        // id 10030.
        MarryRequest request = new MarryRequest(10030, this);
        request.putUserId(UserSession.getUserId());
        NetworkRequestManager.getInstance().sendRequest(context, request);
    }

    @Override
    public void requestTips() {
        MarryTipsRequest request = new MarryTipsRequest(10031, this);
        // The tips request depends on the stored MatchUserInfo sex; success passes the list to
        // showTags and failure passes null.
        request.putSex(MatchUserInfo.getInstance().getSex());
        NetworkRequestManager.getInstance().sendRequest(context, request);
    }

    public void requestCreateLive() {
        try {
            LiveCreateRequest request = new LiveCreateRequest(10015, this);
            // If putParams throws, only the stack trace is printed, so no request goes out and no
            // retry is scheduled.
            request.putParams(context, "", "", "", 1, null, "");
            NetworkRequestManager.getInstance().sendRequest(context, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(BaseRequest requst) {
        // One callback serves three requests, and the request id chooses the branch. The ids here
        // must stay in step with those passed in requestCreateLive, requestMatch and requestTips.
        switch (requst.getRequestId()) {
            case 10015:
                //请求创建Live结果
                LiveCreateResp resp = (LiveCreateResp) requst.getResponse();
                LogUtils.log("MituMatchPresenter", "LiveCreateResp status:" + resp.getStatus());
                // 创建成功
                if (resp.getStatus() == 1) {
                    CurLiveInfo.setLiveId(resp.getLiveId());
                    CurLiveInfo.setShareShortUrl(resp.getShortUrl());
                    CurLiveInfo.setCharmCount(resp.getCharmCount());
                    MySelfInfo.getInstance().setMyRoomNum(resp.getRoomId());
                    matchView.showLoading(false);
                    publishLive();//开播
                } else {
                    scheduleNextMatch();
                }
                break;
            case 10030:
                //请求match结果
                if (isOnForeground){
                    JsonObject bodyJO = requst.getResponse().getBodyJsonObject();
                    Gson gson = new Gson();
                    // Gson returns null for a field missing from the body, so a missing userId is
                    // neither "0" nor the own id and reaches the else branch below.
                    String matchUserID = gson.fromJson(bodyJO.get("userId"), String.class);
                    String isUpdate = gson.fromJson(bodyJO.get("isUpdate"), String.class);
                    LogUtils.log("MituMatchPresenter", "match matchUserID:" + matchUserID + "," + "MatchUserInfo id:" + MatchUserInfo.getInstance().getId());

                    // An isUpdate of "1" (any case) refreshes the online state and schedules the
                    // next match request.
                    if (isUpdate != null && isUpdate.equalsIgnoreCase("1")) {
                        scheduleNextMatch();
                    } else {
                        // 判断是否匹配失败或匹配到自己
                        if (TextUtils.equals("0", matchUserID) || TextUtils.equals(MatchUserInfo.getInstance().getId(), matchUserID)) {
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 10000);
                        } else {
                            String nickName = gson.fromJson(bodyJO.get("nickname"), String.class);
                            String sex = gson.fromJson(bodyJO.get("sex"), String.class);
                            String userImage = gson.fromJson(bodyJO.get("userImage"), String.class);
                            // Example: sex "2" gives 2, while null or non-numeric text throws,
                            // which the empty catch absorbs, so the default 1 stays.
                            int sexCode = 1;
                            try {
                                sexCode = Integer.valueOf(sex);
                            } catch (Exception exception) {
                            }
                            String age = gson.fromJson(bodyJO.get("age"), String.class);
                            matchInfo = new MatchLiveResponseInfo(matchUserID, nickName, userImage, sexCode, age);
                            // Handling continues in the 10015 branch once the server answers.
                            requestCreateLive();
                        }
                    }
                }
                break;
            case 10031:
                JsonObject bodyJO = requst.getResponse().getBodyJsonObject();
                // The TypeToken keeps the element type, so the "tips" array becomes a List of
                // String.
                List<String> tips = new Gson().fromJson(bodyJO.get("tips"),new TypeToken<List<String>>(){}.getType());
                matchView.showTags(tips);
                break;
            default:
                break;
        }
    }


    @Override
    public void setOnForeground(boolean onForeground) {
        this.isOnForeground = onForeground;
    }

    @Override
    public void onFailure(BaseRequest requst) {
        switch (requst.getRequestId()) {
            case 10015:
                // 创建失败
                matchView.showLoading(false);
                scheduleNextMatch();
                break;
            case 10030:
                scheduleNextMatch();
                break;
            case 10031:
                matchView.showTags(null);
                break;
            default:
                break;
        }
    }



    private void publishLive(){

        // Set before the view is told, since stopMatch reads it to decide whether to mark the user
        // as mismatched.
        isLive = true;
        saveLiveInfo();
        matchView.showMatchResult(true, matchInfo, CurLiveInfo.getLiveId(), CurLiveInfo.getRoomNum());

        LogUtils.log("MituMatchPresenter",  "PerformanceTest  publish Live     " + LogUtils.getTimeStamp());
    }

    private void saveLiveInfo(){
        // Together with setCreateRoom(true), this marks the user as the host who created the room.
        MySelfInfo.getInstance().setIdStatus(1); //区分主播与观众
        MySelfInfo.getInstance().setCreateRoom(true);

        // The room number copied here was stored by the 10015 branch just before publishLive ran.
        CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
        CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());	//设置房间号
        CurLiveInfo.setHostName(MySelfInfo.getInstance().getNickname());
        Log.e("MituMatchPresenter", "live host Id :" + MySelfInfo.getInstance().getId());
        Log.e("MituMatchPresenter", "live getMyRoomNum:" + MySelfInfo.getInstance().getMyRoomNum());
        if (TextUtils.isEmpty(MySelfInfo.getInstance().getAvatar()))
            MySelfInfo.getInstance().setAvatar(UserSession.getUserImage());
		if(TextUtils.isEmpty(MySelfInfo.getInstance().getNickname()))
		  MySelfInfo.getInstance().setNickname(UserSession.getUserName());

    }

    /**
     * Shared retry path: refresh the online state, then send one match request after 10 s. Does
     * nothing once matching has stopped.
     */
    private void scheduleNextMatch() {
        // After stopMatch, any response or failure still in flight ends here, which stops the
        // loop.
        if (!isOnForeground) return;
        UserStateManager.getInstance().updateStateOnline();
        // Removing first keeps at most one pending match request, however many retries are
        // scheduled.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 10000);
    }


    /**
     * 启动匹配计时器
     */
    @Override
    public void startMatch() {
        // The first match request runs 10 s after startMatch, not immediately.
        isLive = false;
        isOnForeground = true;
        UserStateManager.getInstance().updateStateOnline();
        handler.sendEmptyMessageDelayed(2, 10000);
    }

    /**
     * 停止匹配
     */
    @Override
    public void stopMatch() {
        isOnForeground = false;
        // Drops the pending match request; requests already in flight are ignored because
        // isOnForeground is now false.
        handler.removeMessages(2);
        // 如果没有开始直播，更新为mismatch状态
        if (!isLive) {
            userStateManager.updateStateMismatch();
        }
    }

    /**
     * presenter销毁时调用
     */
    @Override
    public void onDetach() {
        AppInitializer.getInstance().setMatchMessageListener(null);
        // A null token removes every pending message, including online-state refreshes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean checkPermissions() {
        // API 23以下，返回true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> params = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                params.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                params.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                params.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                params.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // All missing permissions are requested together with request code 2, and false is
            // returned. The result goes to the Activity's permission callback, so context must be
            // an Activity or the cast fails.
            if (params.size() != 0) {
                ActivityCompat.requestPermissions((Activity) context,
                        params.toArray(new String[params.size()]),
                        2);
                return false;
            }
        }
        return true;
    }

    /**
     * 分享
     */
    @Override
    public void share() {
        // When the package is not found, a toast appears and the generic share chooser opens.
        // Otherwise the app icon is decoded and passed to ShareUtils with the title and text.
        if (!isWeChatInstalled(context)){
            ToastUtils.showLiveToast(context,"您没有安装微信");
            sendShareIntent();
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_app_icon);
            ShareUtils.with(context).share("Mitu "+ "http://videochat.example/",
                    "真人视频聊天，想撩就聊 "+"http://videochat.example/", ShareUtils.SHARE_TYPE, thumb);
        }
    }

    /**
     * 分享给更多的其他app
     */
    public void sendShareIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The shared text is the literal "share url".
        i.putExtra(Intent.EXTRA_TEXT, "share url");
        i.setType("text/plain");
        context.startActivity(Intent.createChooser(i, "分享到"));
    }

    /**
     * 判断微信是否存在
     *
     * @param context
     * @return
     */
    public static boolean isWeChatInstalled(Context context) {
        // Scans the installed packages for an exact package name match; a null list returns false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onInviteResponse(InviteResponseInfo inviteResponseInfo, String identifier, String nickname, String userImage) {
        // Invites count only while matching is active. The result is shown with false as the first
        // argument, sex 1 and an empty age, and isLive is set so stopMatch leaves the state.
        if (isOnForeground){
            LogUtils.log("MituMatchPresenter", "receiveJoinLiveInvite id:" + identifier + "," + "nickname:" + nickname);
            MatchLiveResponseInfo matchLiveResponseInfo = new MatchLiveResponseInfo(identifier, nickname, userImage, 1, "");
            matchView.showMatchResult(false, matchLiveResponseInfo, inviteResponseInfo.liveId, inviteResponseInfo.roomId);
            isLive = true;
        }
    }
}

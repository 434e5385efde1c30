/*
 * Shows the splash layout, then fetches an SDK config pair, appId and accountType, plus a time
 * count, and starts BusinessInitHelper with one of three pairs: the fresh pair (also saved), the
 * pair stored by an earlier run, or a fallback from LiveConfig. Separately, each resume schedules
 * routing 2000 ms later. Routing reads the cached MatchUserInfo and sends a user with no id or age
 * to LoginActivity. Any other user gets a saved token and a LoginHelper login with this activity
 * as listener. Success opens MituMathPublishLiveActivity and failures are retried; no code makes
 * routing wait for the config request.
 */
package com.soltavel.mouse.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.soltavel.live.AppManager;
import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.QcloudConfigRequest;
import com.soltavel.live.utils.LiveConfig;
import com.soltavel.mouse.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.helper.BusinessInitHelper;
import app.helper.LoginHelper;
import app.live.NetworkRequestManager;
import app.live.UserSession;
import app.live.callback.RoomEventListener;

/**
 * 启动页
 */

public class SplashActivity extends RightSwipeActivity implements RoomEventListener {

    /**
     * Created in loginWithToken; onLoginFailed reuses it for retries, which only works because
     * failures come from the helper built there.
     */
    private LoginHelper loginManager;
    /**
     * Counts login failures reported through onLoginFailed. The first two are retried, and the
     * third sends the user to the login screen.
     */
    private long       failCount;

    private String     userId;
    private Handler    handler = new Handler();
    /**
     * Boxed and null until the response or loadSdkInfo sets them; the comparisons and saveSdkInfo
     * unbox them, so they must be set first.
     */
    private Integer appId;

    private Integer accountType;

    private Integer timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        requestSdkInfo();
    }

    /**
     * Reads the pair and time count stored by saveSdkInfo. A value of 0 means nothing was stored,
     * and callers treat 0 as missing.
     */
    private void loadSdkInfo() {
        SharedPreferences sharedata = getSharedPreferences("user_info_match_sdk_info", MODE_PRIVATE);
        appId = sharedata.getInt("user_info_match_sdk_info_appid", 0);
        accountType = sharedata.getInt("user_info_match_sdk_info_account_type", 0);
        timeCount = sharedata.getInt("user_info_match_time_count", 0);
    }

    /**
     * Uses the same file and keys that loadSdkInfo reads. It is called only after all three values
     * parsed, because putInt unboxes each one.
     */
    private void saveSdkInfo() {
        SharedPreferences sharedata = getSharedPreferences("user_info_match_sdk_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt("user_info_match_sdk_info_appid", appId);
        editor.putInt("user_info_match_sdk_info_account_type", accountType);
        editor.putInt("user_info_match_time_count", timeCount);
        editor.commit();
    }

    /**
     * Picks the init pair. Example: response appId 5 and accountType 0 counts as missing, so the
     * stored pair is loaded. If it is also missing, the LiveConfig fallback is used; otherwise the
     * stored pair is used and the fresh 5 is discarded.
     */
    private void requestSdkInfo(){
        QcloudConfigRequest liveGetSDKInfoRequest = new QcloudConfigRequest(1, new ResponseCallback() {
            @Override
            public void onResponse(BaseRequest request) {
                JsonObject object = request.getResponse().getBodyJsonObject();
                // Each field is read as a String so both numeric and string JSON parse. A missing
                // or non-numeric field makes Integer.valueOf throw, and the catch falls back to
                // the stored pair and time count.
                String sdkAppIDStr = new Gson().fromJson(object.get("appId"), String.class);
                String accountTypeStr = new Gson().fromJson(object.get("accountType"), String.class);
                String timeCountStr = new Gson().fromJson(object.get("timeCount"), String.class);

                try {
                    appId = Integer.valueOf(sdkAppIDStr);
                    accountType = Integer.valueOf(accountTypeStr);
                    timeCount = Integer.valueOf(timeCountStr);
                }catch (Exception e){
                    loadSdkInfo();
                }

                // A zero in either field makes the whole pair count as missing. loadSdkInfo then
                // overwrites all three fields, including any that parsed.
                if (appId == 0 || accountType == 0){
                    loadSdkInfo();
                    if (appId == 0 || accountType == 0){
                        BusinessInitHelper.init(getApplicationContext(),
                                LiveConfig.getSdkAppId(AppManager.isDebugMode()),
                                9389);
                    }else {
                        BusinessInitHelper.init(getApplicationContext(), appId, accountType);
                    }
                }else {
                    // Saved before init, so the next launch can reuse this pair if the request
                    // fails or returns zeros.
                    saveSdkInfo();
                    BusinessInitHelper.init(getApplicationContext(), appId, accountType);
                }
            }

            @Override
            public void onFailure(BaseRequest request) {
                // A failed request skips parsing and goes straight to the stored pair or the
                // fallback.
                loadSdkInfo();
                if (appId == 0 || accountType == 0){
                    BusinessInitHelper.init(getApplicationContext(),
                            LiveConfig.getSdkAppId(AppManager.isDebugMode()),
                            9389);
                }else {
                    BusinessInitHelper.init(getApplicationContext(), appId, accountType);
                }
            }
        });
        // Sent with this activity as context. The callbacks run later, independently of the
        // delayed routing posted in onResume.
        NetworkRequestManager.getInstance().sendRequest(this, liveGetSDKInfoRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so the splash layout stays up 2000 ms before routing; one
        // still pending from an earlier resume is dropped, so routing runs once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                routeByLoginState();
            }
        }, 2000);
    }

    /**
     * getCache must run first, because it fills the MatchUserInfo singleton that the getters read.
     * Both id and age are needed to skip the login screen.
     */
    private void routeByLoginState() {
        MatchUserInfo.getInstance().getCache(this);
        userId = MatchUserInfo.getInstance().getId();
        String age = MatchUserInfo.getInstance().getAge();

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(age)) {
            goToLogin();
        } else {
            loginWithToken(userId, MatchUserInfo.getInstance().getNickname());
        }
    }

    /**
     * The same id fills the first and last token fields. The token is saved before login starts.
     * The first attempt passes false and retries pass true.
     */
    private void loginWithToken(String id, String nickname) {
        LiveTokenInfo tokenInfo = new LiveTokenInfo(id, nickname, 
                "http://pic.nipic.com/2008-03-14/200831416450246_2.jpg", id);
        UserSession.saveTokenInfo(this, tokenInfo);

        // This activity is the listener, so the login outcome arrives in onLoginSucceeded or
        // onLoginFailed.
        loginManager = new LoginHelper(getApplicationContext(), this);
        loginManager.login(false);
    }


    /**
     * Finishing removes the splash screen from the back stack, so Back does not return to it.
     */
    private void goToLogin() {
        LoginActivity.start(this);
        finish();
    }

    private void goToPublish() {
        MituMathPublishLiveActivity.start(this);
        finish();
    }

    @Override
    public void onLoginSucceeded() {
        goToPublish();
        finish();
    }

    @Override
    public void onLoginFailed(String event, int errCode, String errMsg) {
        failCount++;
        // With a strict less-than, failures 1 and 2 retry and failure 3 opens the login screen.
        if (failCount < 3) {
            loginManager.login(true);
        } else {
            goToLogin();
        }
    }
}

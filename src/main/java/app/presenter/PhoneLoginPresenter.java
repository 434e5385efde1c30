/*
 * Runs the phone-number login screen. On construction it clears the stored match user and token
 * and logs out of IM. getPin checks the number, starts the view's countdown and asks the server to
 * send a code. login checks the number and code and sends them. A response with a user id saves
 * the token and match profile, sets a push alias and hands off to LoginHelper. LoginHelper reports
 * the IM result back through RoomEventListener: success opens user-info setup or publishing,
 * depending on whether a nickname is stored, and failure retries a limited number of times.
 */
package app.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.soltavel.live.AppManager;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LoginRequest;
import com.soltavel.live.net.req.SendCodeRequest;
import com.soltavel.live.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.contract.PublishContract;
import app.helper.LoginHelper;
import app.live.NetworkRequestManager;
import app.live.UserSession;
import app.live.callback.RoomEventListener;

public class PhoneLoginPresenter implements PublishContract.MessageView, RoomEventListener {
    private Context context;
    private PublishContract.PublishView loginView;
    /**
     * Counts IM login failures reported by LoginHelper; reset at each login submit.
     */
    private int errorCount ;
    /**
     * Created in saveUserAndLogin; onLoginFailed retries through it.
     */
    private LoginHelper loginHelper;

    public PhoneLoginPresenter(Context context, PublishContract.PublishView loginView) {
        this.context = context;
        this.loginView = loginView;
        this.loginView.setPresenter(this);
        //1、set presenter 2、clear session
        clearLocalSession();
    }

    private void clearLocalSession() {
        MatchUserInfo.getInstance().clearCache(context);
        // A token of four empty strings replaces the stored session, so UserSession values stay
        // empty until a login response saves new ones.
        UserSession.saveTokenInfo(context, new LiveTokenInfo("", "", "", ""));
        // With a null listener, the logout result never comes back to this presenter.
        LoginHelper loginHelper = new LoginHelper(context, null);
        loginHelper.imLogoutAndNotify();
    }


    @Override
    public void getPin(String phoneNumber) {
        if (loginView != null) {
            // A bad number only shows a toast. For a valid number the countdown starts before the
            // request is sent, so it runs even if the request fails.
            if (!isValidPhone(phoneNumber)) {
                ToastUtils.showLiveToast(context, "电话号码格式错误");
            }else {
                loginView.startCountdown();
                SendCodeRequest liveGetPINRequest = new SendCodeRequest(10025, new ResponseCallback() {
                    @Override
                    public void onResponse(BaseRequest requst) {
                    }
                    @Override
                    public void onFailure(BaseRequest requst) {
                        ToastUtils.showLiveToast(context, "获取验证码失败");
                    }
                });
                liveGetPINRequest.putMobile(phoneNumber);
                NetworkRequestManager.getInstance().sendRequest(context, liveGetPINRequest);
            }

        }
    }

    @Override
    public void login(String phoneNumber, String pin) {
        // Resetting here makes the three-attempt limit in onLoginFailed apply per submit.
        errorCount = 0;
        if (loginView != null) {
            // Loading is shown first, so every early return below has to hide it again.
            loginView.showLoading(true);
            if (!isValidPhone(phoneNumber)) {
                ToastUtils.showToast(context, "电话号码格式错误");
                loginView.showLoading(false);
                return;
            }
            if (TextUtils.isEmpty(pin)) {
                ToastUtils.showToast(context, "验证码不能为空");
                loginView.showLoading(false);
                return;
            }
            LoginRequest liveLoginRequest = new LoginRequest(10025, new ResponseCallback() {
                @Override
                public void onResponse(BaseRequest requst) {
                    Gson gson = new Gson();
                    JsonObject bodyJO = requst.getResponse().getBodyJsonObject();
                    String mUserId = gson.fromJson(bodyJO.get("userId"),String.class);
                    // A non-empty userId means the code was accepted; an empty or missing one
                    // hides loading and shows the wrong-code toast.
                    if( ! TextUtils.isEmpty(mUserId)){
                        String userName = gson.fromJson(bodyJO.get("nickname"),String.class);
                        int sex = 1;
                        String sexStr = gson.fromJson(bodyJO.get("sex"),String.class);
                        // IM login starts here; the match profile below is written to
                        // MatchUserInfo after this call, within the same callback.
                        saveUserAndLogin(mUserId,userName);
                        try{
                            sex = Integer.valueOf(sexStr);
                        }catch (Exception e){
                        }
                        String age = gson.fromJson(bodyJO.get("age"),String.class);
                        MatchUserInfo.getInstance().setId(mUserId);
                        MatchUserInfo.getInstance().setNickname(userName);
                        MatchUserInfo.getInstance().setAge(age);
                        MatchUserInfo.getInstance().setSex(sex);
                        MatchUserInfo.getInstance().writeToCache(context);
                        // Uses the user id as the JPush alias.
                        JPushInterface.setAlias(context,MatchUserInfo.getInstance().getId(),null);
                    }else {
                        loginView.showLoading(false);
                        ToastUtils.showLiveToast(context, "验证码错误，请重试");
                    }
                }
                @Override
                public void onFailure(BaseRequest requst) {
                    loginView.showLoading(false);
                    ToastUtils.showLiveToast(context, "登录失败,请重试");
                }
            });
            liveLoginRequest.putCredentials(phoneNumber, pin);
            NetworkRequestManager.getInstance().sendRequest(context, liveLoginRequest);
        }
    }

    private void saveUserAndLogin(String userId,String nickname){
        LiveTokenInfo tokenInfo = new LiveTokenInfo(userId, nickname, "", userId);
        UserSession.saveTokenInfo(context, tokenInfo);
        // Passing this presenter as the listener routes IM success to onLoginSucceeded and IM
        // errors to onLoginFailed.
        loginHelper = new LoginHelper(AppManager.getAppContext(),this);
        // Reuses MySelfInfo's cached sign if it belongs to this user; otherwise a new sign is
        // fetched first.
        loginHelper.login(false);
    }

    @Override
    public void onLoginSucceeded() {
        if (loginView != null){
            loginView.showLoading(false);
            // An empty stored nickname sends the user to profile setup; otherwise to publishing.
            if(TextUtils.isEmpty(MatchUserInfo.getInstance().getNickname()))
                loginView.goToUserInfoSetting();
            else
                loginView.goToPublish();
        }
    }

    @Override
    public void onLoginFailed(String module, int errCode, String errMsg) {
        errorCount ++;
        // Example: failures raise the count to 1 and 2, and each retries with login(true). The
        // third reaches 3, hides loading and shows a toast. These retries come on top of the sign
        // refresh that LoginHelper's own error path starts while its count allows.
        if(errorCount < 3){
            loginHelper.login(true);
        } else {
            loginView.showLoading(false);
            ToastUtils.showLiveToast(context, "登录失败,请重试");
        }
    }

    @Override
    public void onDetach() {

    }

    public static boolean isValidPhone (String mobiles) {
        // matches() requires the whole string to fit. Only exactly 11 digits starting with 1 then
        // 3 to 9 pass, e.g. "13812345678". Spaces or any prefix fail.
        String telRegex = "[1][3-9]\\d{9}";
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}

/*
 * Logs the current session user into the live IM service. It reuses the sign cached in MySelfInfo
 * when that cache belongs to the UserSession user. Otherwise it asks the server for a new sign,
 * stores it and calls login again, so the second pass reaches imLogin. IM success and failure go
 * to an optional RoomEventListener and update AppManager's login state; success also pushes
 * nickname and avatar through UserInfoUpdater. A failed IM login shows a toast and may request a
 * forced new sign while loginRetryCount allows. Both logout methods clear MySelfInfo's cache;
 * logout then logs in again, while imLogoutAndNotify notifies a listener and marks the user logged
 * out.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.soltavel.live.AppManager;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LiveSignRequest;
import com.soltavel.live.net.resp.LiveGetSignResp;
import com.soltavel.live.utils.LogUtils;
import com.soltavel.live.utils.ToastUtils;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import app.live.BasePresenter;
import app.live.ErrorCodeMessages;
import app.live.NetworkRequestManager;
import app.live.UserInfoUpdater;
import app.live.UserSession;
import app.live.callback.LogoutListener;
import app.live.callback.RoomEventListener;
import app.live.callback.UserProfileListener;

/**
 * Each instance keeps its own retry count and optional listener; separate helpers share state only
 * through the MySelfInfo singleton, UserSession and AppManager.
 */
public class LoginHelper extends BasePresenter {

    private static final String TAG = LoginHelper.class.getSimpleName();
    // 页面实例对象
    private Context context;
    /**
     * Built in init with a no-op profile listener and used only after a successful IM login to
     * push the nickname and avatar.
     */
    private UserInfoUpdater userInfoUpdater;
    private LogoutListener logoutListener;
    /**
     * Raised only by requestSign(true); imLogin's error path compares it against 2, which limits
     * the automatic sign refreshes this instance starts on its own.
     */
    private int loginRetryCount;
    /**
     * Optional; every call on it is null-checked, so a helper built without one still logs in but
     * reports nothing.
     */
    private RoomEventListener loginView;

    /**
     * Handed to UserInfoUpdater in init; it discards every profile it receives.
     */
    class EmptyProfileCallback implements UserProfileListener {
        @Override
        public void onUserProfile(TIMUserProfile timUserProfile) {

        }
    }

    /**
     * 构造函数
     * @param context
     */
    public LoginHelper(Context context) {
        init(context);
    }

    public LoginHelper(Context context, RoomEventListener loginView){
        init(context);
        this.loginView = loginView;
    }


    /**
     * Shared by both constructors, so context and updater are set before any login call can use
     * them.
     */
    private void init(Context context) {
        this.context = context;
        userInfoUpdater = new UserInfoUpdater(new EmptyProfileCallback());
    }

    /**
     * login method
     */
    public void login(boolean forceLogin) {
        // judge sign status
        MySelfInfo mySelfInfo = MySelfInfo.getInstance();
        String signId = "";
        String usId = mySelfInfo.getId();
        // A cached sign is used only when MySelfInfo's id is non-empty and equals the session user
        // id. Example: cached id "a" and session id "b" replace the id, nickname and avatar with
        // session values, and signId stays empty, so a new sign is requested.
        if(!TextUtils.isEmpty(usId) && usId.equals(UserSession.getUserId())) {
            //  if update sign
            signId = mySelfInfo.getSignId();
        } else {
            mySelfInfo.setId(UserSession.getUserId());
            mySelfInfo.setNickname(UserSession.getNickName());
            mySelfInfo.setAvatar(UserSession.getUserImage());
        }
        // forceLogin matters only on this branch; login(true) with a valid cached sign goes
        // straight to imLogin.
        if(TextUtils.isEmpty(signId)) {
            requestSign(forceLogin);
        } else {
            // IM 登陆
            String userId = MySelfInfo.getInstance().getId();
            String userNickname = MySelfInfo.getInstance().getNickname();
            String userImage = MySelfInfo.getInstance().getAvatar();
            // Each value that MySelfInfo holds as empty falls back to its UserSession value.
            if(TextUtils.isEmpty(userId)) userId = UserSession.getUserId();
            if(TextUtils.isEmpty(userNickname)) userNickname = UserSession.getNickName();
            if(TextUtils.isEmpty(userImage)) userImage = UserSession.getUserImage();
            // 开始登陆
            imLogin(userId, signId, userNickname, userImage);
        }
    }


    /**
     * 请求用户登陆sign
     * @param forceLogin
     */
    public void requestSign( boolean forceLogin) {
        if(forceLogin) {
            loginRetryCount++;
        }
        String userId = UserSession.getUserId();
        // Setting the id before the request lets the login(false) call that follows a good
        // response find a matching id and take the cached-sign branch.
        MySelfInfo.getInstance().setId(userId);
        // request
        LiveSignRequest request = new LiveSignRequest(1006, new ResponseCallback() {
            @Override
            public void onResponse(BaseRequest requst) {
                LiveGetSignResp resp = (LiveGetSignResp) requst.getResponse();
                if (null != resp) {
                    String sign = resp.getSignId();
                    // A null response or empty sign ends the chain without calling login again.
                    // A failed request is reported to the view below, as a failed IM login is.
                    if (!TextUtils.isEmpty(sign)) {
                        MySelfInfo.getInstance().setSignId(sign);
                        MySelfInfo.getInstance().setNickname(UserSession.getNickName());
                        MySelfInfo.getInstance().setAvatar(UserSession.getUserImage());
                        // The sign is stored before login is re-entered, because login reads it
                        // back from MySelfInfo; without it the call would request another sign
                        // instead of reaching imLogin.
                        MySelfInfo.getInstance().writeToCache(context);
                        LoginHelper.this.login(false);
                    }
                }
            }

            @Override
            public void onFailure(BaseRequest requst) {
                if(loginView != null)
                    loginView.onLoginFailed(TAG, requst.getResponse().getHeadStatus(), requst.getResponse().getErrorInfo());
            }
        });
        // forceLogin is sent to the server as 1 or 0.
        request.putSignParams(userId, forceLogin ? 1:0);
        NetworkRequestManager.getInstance().sendRequest(context, request);
    }

    public void logout() {
        // On success the cached self info is cleared and login starts over; an error is only
        // logged and leaves all state as it was.
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.log(TAG, "IMLogout succ !");
                MySelfInfo.getInstance().clearCache(context);
                LoginHelper.this.login(false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.error(TAG, "IMLogout fail ：" + module + "|" + errCode + " msg " + errMsg);
            }
        });
    }

    /**
     * im login
     * @param userId
     * @param userSig
     */
    public void imLogin(final String userId, final String userSig, final String nickName, final String userImage) {
        ILiveLoginManager.getInstance().iLiveLogin(userId, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The listener hears of the success before AppManager's login state and the
                // profile updates change.
                if(loginView != null)
                    loginView.onLoginSucceeded();
                LogUtils.error(TAG, "imLogin success userId:" + userId + ",nickname:" + nickName);
                AppManager.updateLoginState(context, true);
                userInfoUpdater.setNickname(nickName);
                userInfoUpdater.setAvatar(userImage);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if(loginView != null)
                    loginView.onLoginFailed(module, errCode, errMsg);
                String errMessage = ErrorCodeMessages.getErrorMessage(context, errMsg, errCode);
                ToastUtils.showToast(context, errMessage);
                AppManager.updateLoginState(context, false);
                if (errCode == 6023) {
                    LoginHelper.this.imLogoutAndNotify();
                }
                // Example: counts 0, 1 and 2 each pass this check and start requestSign(true),
                // which raises the count to 1, 2 and 3. A fourth failure sees 3 and stops retrying
                // here.
                if(loginRetryCount <= 2) {
                    // request new user sign
                    requestSign(true);
                }
            }

        });
    }




    /**
     *  login out notify
     */
    public void imLogoutAndNotify() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.log(TAG, "IMLogout succ !");
                MySelfInfo.getInstance().clearCache(context);

                if (null != logoutListener) {
                    logoutListener.onLogout();
                }
                AppManager.updateLoginState(context, false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.error(TAG, "IMLogout fail ：" + module + "|" + errCode + " msg " + errMsg);
            }
        });
    }

}

/*
 * Reports the session user's state to the API server as 0 (offline), 1 (online) or 2 (mismatch).
 * Each public method builds an UpdateUserStatusRequest with the user id and sends it through
 * NetworkRequestManager, and the outcome is only logged. The context given to setContext is used
 * first, and the app context otherwise.
 */
package app.live;

import android.content.Context;
import android.text.TextUtils;

import com.soltavel.live.AppManager;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.UpdateUserStatusRequest;
import com.soltavel.live.utils.LogUtils;

/**
 * Tells the API server the session user's state; the server matches only online users.
 */
public class UserStateManager {
    private static final String TAG = "UserStateManager";
    /**
     * The same request id is used for every status update.
     */
    private static final int REQUEST_ID = 1010;
    private static final int STATE_OFFLINE = 0;
    private static final int STATE_ONLINE = 1;
    private static final int STATE_MISMATCH = 2;

    private static UserStateManager instance;
    private Context context;

    public static synchronized UserStateManager getInstance() {
        if (instance == null) {
            instance = new UserStateManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void updateStateOnline() {
        updateState(STATE_ONLINE);
    }

    public void updateStateMismatch() {
        updateState(STATE_MISMATCH);
    }

    public void updateStateOffline() {
        updateState(STATE_OFFLINE);
    }

    private void updateState(final int state) {
        // setContext is optional. When it was not called, the app context stands in.
        Context ctx = context != null ? context : AppManager.getAppContext();
        String userId = UserSession.getUserId();
        // Without a session user there is nobody to update.
        if (ctx == null || TextUtils.isEmpty(userId)) {
            LogUtils.log(TAG, "state " + state + " not sent: no user");
            return;
        }
        // Each call makes a new request. Its callback only logs, using the state captured from
        // this call, so overlapping updates can be told apart in the log.
        UpdateUserStatusRequest request = new UpdateUserStatusRequest(REQUEST_ID, new ResponseCallback() {
            @Override
            public void onResponse(BaseRequest request) {
                LogUtils.log(TAG, "state " + state + " updated");
            }

            @Override
            public void onFailure(BaseRequest request) {
                LogUtils.error(TAG, "state " + state + " failed: " + request.getResponse().getHeadStatus());
            }
        });
        // The request carries the state and the session user id read above.
        request.putStatusParams(state, userId);
        NetworkRequestManager.getInstance().sendRequest(ctx, request);
    }
}

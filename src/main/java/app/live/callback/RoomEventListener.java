package app.live.callback;

/**
 * 房间事件监听器
 */
public interface RoomEventListener {

    /**
     * The login failed: the module (or request) that failed, its error code and its message.
     */
    void onLoginFailed(String module, int errCode, String errMsg);

    /**
     * The IM login went through.
     */
    void onLoginSucceeded();
}

package app.live.callback;

/**
 * 房间事件监听器
 */
public interface RoomEventListener {

    /**
     * 有用户进入房间
     *
     * @param userID 用户ID
     */
    void onRoomEvent(String userID, int eventType, String priv);

    /**
     * Takes no user ID, unlike onRoomEvent, which reports individual users.
     */
    void onRoomClosed();
}

package app.live.callback;

public interface ChatMessageListener {
    /**
     * A member left the room.
     *
     * @param userID   用户ID
     * @param nickname the member's nickname
     */
    void onMemberQuit(String userID, String nickname);

    /**
     * A member entered the room; faceUrl is their picture.
     */
    void onMemberJoin(String userID, String nickname, String faceUrl);
}

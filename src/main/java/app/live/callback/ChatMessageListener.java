package app.live.callback;

public interface ChatMessageListener {
    /**
     * 聊天消息
     *
     * @param userID  用户ID
     * @param message 消息内容
     */
    void onChatMessage(String userID, String message);

    /**
     * Variant of onChatMessage that also passes an extra string.
     */
    void onChatMessageWithExtra(String userID, String message, String extra);
}

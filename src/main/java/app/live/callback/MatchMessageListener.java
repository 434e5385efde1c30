package app.live.callback;

import com.soltavel.live.model.InviteResponseInfo;
import com.soltavel.live.model.MatchMsgInfo;

/**
 * 连麦相关消息推送监听接口
 */
public interface MatchMessageListener {
    /**
     * 观众接收到主播同意连麦
     */
    void onInviteResponse(InviteResponseInfo info, String fromId, String nickname, String userImage);

    /**
     * 观众接收到开始连麦或者结束连麦的消息
     */
    void onMatchMessage(String fromId, String roomId, MatchMsgInfo matchMsgInfo);

    /**
     * 连麦结束时接收观众消息
     */
    void onMatchNotice(String fromId, String roomId, MatchMsgInfo matchMsgInfo);
}

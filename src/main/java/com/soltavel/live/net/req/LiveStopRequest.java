/*
 * Stop-live call: putParams adds live, user, invite and room ids, and parseResponse maps the reply
 * body to LiveStatusResp, the same type the heartbeat uses.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.resp.LiveStatusResp;

public class LiveStopRequest extends BaseRequest {

    public LiveStopRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.stop.groovy";
    }

    /**
     * inviteId is sent as given and roomId is the only numeric value; nothing is checked before
     * sending.
     */
    public void putParams(String liveId, String userId, String inviteId, int roomId){
        putParam("liveId", liveId);
        putParam("userId", userId);
        putParam("inviteId", inviteId);
        putParam("roomId", roomId);
    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        BaseResponse resp = super.parseResponse(res);
        return gson.fromJson(resp.getBodyJsonObject(), LiveStatusResp.class);
    }

}

/*
 * Heartbeat call for a running live: putParams sends live, user and room ids with timeSpan, and
 * parseResponse maps the reply body to LiveStatusResp, whose status the caller inspects.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.resp.LiveStatusResp;

public class LiveHeartRequest extends BaseRequest {

    public LiveHeartRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.heart.groovy";
    }

    /**
     * roomId and timeSpan go in as numbers; HeartbeatManager passes the view's elapsed duration as
     * timeSpan.
     */
    public void putParams(String liveId, String userId, int roomId, long timeSpan){
        putParam("liveId", liveId);
        putParam("userId", userId);
        putParam("roomId", roomId);
        putParam("timeSpan",timeSpan);
    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        BaseResponse resp = super.parseResponse(res);
        return gson.fromJson(resp.getBodyJsonObject(), LiveStatusResp.class);
    }

}

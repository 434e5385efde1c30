/*
 * Room-info call: putParams adds live id, user id and numeric room id, and parseResponse lets the
 * base class parse the reply before mapping its body object to LiveGetRoomInfo.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.resp.LiveGetRoomInfo;

public class LiveInfoRequest extends BaseRequest {

    public LiveInfoRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.info.groovy";
    }

    /**
     * Call before sending; none of the values is checked here.
     */
    public void putParams(String liveId, String userId, int roomId) {

        putParam("liveId", liveId);
        putParam("userId", userId);
        putParam("roomId", roomId);

    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        BaseResponse resp = super.parseResponse(res);
        return gson.fromJson(resp.getBodyJsonObject(), LiveGetRoomInfo.class);
    }

}

/*
 * Sign fetch: putSignParams adds the user id and an integer isForce flag, and parseResponse runs
 * the base parse, then converts the body object to LiveGetSignResp for the callback to read.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.resp.LiveGetSignResp;

public class LiveSignRequest extends BaseRequest {

    public LiveSignRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.get.sign.groovy";
    }

    /**
     * Both values are passed through as given.
     */
    public void putSignParams(String userId, int isForce) {
        putParam("userId", userId);
        putParam("isForce", isForce);
    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        BaseResponse resp = super.parseResponse(res);
        return gson.fromJson(resp.getBodyJsonObject(), LiveGetSignResp.class);
    }

}

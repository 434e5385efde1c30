/*
 * Sends the given user id to the marry endpoint and returns the base class's parsed reply
 * unchanged, so callers read the generic BaseResponse.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class MarryRequest extends BaseRequest {

    public MarryRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.marry.groovy";
    }

    public void putUserId(String userId){
        putParam("userId", userId);
    }

    /**
     * No typed body mapping here, unlike the live requests.
     */
    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

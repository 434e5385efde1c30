package com.soltavel.live.net.resp;

import com.google.gson.JsonObject;
import com.soltavel.live.net.BaseResponse;

/**
 * Body of the live.get.sign reply: the sign token of the IM login.
 */
public class LiveGetSignResp extends BaseResponse {
    private String signId;

    public LiveGetSignResp(JsonObject json) {
        super(json);
    }

    public String getSignId() {
        return signId;
    }
}

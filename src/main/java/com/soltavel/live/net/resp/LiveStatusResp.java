package com.soltavel.live.net.resp;

import com.google.gson.JsonObject;
import com.soltavel.live.net.BaseResponse;

/**
 * Body of the live.heart and live.stop replies. 101 means the server has ended the live.
 */
public class LiveStatusResp extends BaseResponse {
    private int status;

    public LiveStatusResp(JsonObject json) {
        super(json);
    }

    public int getStatus() {
        return status;
    }
}

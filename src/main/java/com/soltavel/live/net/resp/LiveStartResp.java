/*
 * Body of the live start reply. It exposes only status, which is 0 unless filled from json.
 */
package com.soltavel.live.net.resp;

import com.google.gson.JsonObject;
import com.soltavel.live.net.BaseResponse;

/**
 * Body of the live start reply.
 */
public class LiveStartResp extends BaseResponse {
    private int status;

    public LiveStartResp(JsonObject json) {
        super(json);
    }

    public int getStatus() {
        return status;
    }
}

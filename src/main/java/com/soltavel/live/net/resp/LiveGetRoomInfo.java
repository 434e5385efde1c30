package com.soltavel.live.net.resp;

import com.google.gson.JsonObject;
import com.soltavel.live.model.LiveInfoJson;
import com.soltavel.live.model.LiveUserInfo;
import com.soltavel.live.net.BaseResponse;

/**
 * Body of the live.info reply: the live's record and its host.
 */
public class LiveGetRoomInfo extends BaseResponse {
    private LiveInfoJson record;
    private LiveUserInfo host;

    public LiveGetRoomInfo(JsonObject json) {
        super(json);
    }

    public LiveInfoJson getRecord() {
        return record;
    }

    public LiveUserInfo getHost() {
        return host;
    }
}

/*
 * Body of the live.create reply, with getters only. Nothing here assigns the fields, so each holds
 * 0 or null unless it is filled when the reply is built from json.
 */
package com.soltavel.live.net.resp;

import com.google.gson.JsonObject;
import com.soltavel.live.net.BaseResponse;

/**
 * Body of the live.create reply: the new live and its room.
 */
public class LiveCreateResp extends BaseResponse {
    private int status;
    private String liveId;
    private int roomId;
    private String shortUrl;
    private int charmCount;

    public LiveCreateResp(JsonObject json) {
        super(json);
    }

    public int getStatus() {
        return status;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public int getCharmCount() {
        return charmCount;
    }
}

package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

/**
 * The "record" of a live.info reply.
 */
public class LiveInfoJson implements IDontObfuscate, Serializable {
    private int liveStatus; // 1 live, 2 ended
    private String shortUrl;

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}

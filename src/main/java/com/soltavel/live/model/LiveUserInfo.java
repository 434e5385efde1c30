/*
 * Host details of a live.info reply, with getters only. Nothing here sets the fields, so they read
 * as null or 0 unless filled when the reply is parsed.
 */
package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

/**
 * The "host" of a live.info reply.
 */
public class LiveUserInfo implements IDontObfuscate, Serializable {
    private String userImage;
    private String nickname;
    private int charmCount;

    public String getUserImage() {
        return userImage;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCharmCount() {
        return charmCount;
    }
}

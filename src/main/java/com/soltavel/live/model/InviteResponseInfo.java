/*
 * Serializable holder of public fields for an invite reply: live and user ids, nickname, user
 * image, a live flag and a room id.
 */
package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

public class InviteResponseInfo implements IDontObfuscate, Serializable {
    public String liveId;
    public String userId;
    public String nickname;
    public String userImage;
    public boolean isLive;
    public int roomId;
}

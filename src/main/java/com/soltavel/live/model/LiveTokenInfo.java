/*
 * Holds one login session's user id, nickname, avatar and login name. The constructor sets all
 * four fields and the class has getters only, so a changed profile needs a new object. It is
 * Serializable, so the session can be written out and read back whole.
 */
package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

/**
 * The login session that UserSession keeps. userName is the login name (callers pass the user id).
 */
public class LiveTokenInfo implements IDontObfuscate, Serializable {
    private String userId;
    private String nickName;
    private String userImage;
    private String userName;

    public LiveTokenInfo(String userId, String nickName, String userImage, String userName) {
        this.userId = userId;
        this.nickName = nickName;
        this.userImage = userImage;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }
}

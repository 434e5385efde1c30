/*
 * Serializable value object describing the matched user of a live link: id, name, image URL, sex
 * code and age. The constructor sets all five fields, and each field has a plain getter and
 * setter.
 */
package com.soltavel.live.model;

import com.soltavel.live.net.IDontObfuscate;

import java.io.Serializable;

public class MatchLiveResponseInfo implements IDontObfuscate, Serializable {
    private String linkID;
    private String linkName;
    private String linkUserImage;
    private int linkUserSex;
    /**
     * Age is kept as a String, so callers must parse it themselves if they need a number.
     */
    private String linkUserAge;


    /**
     * No argument is checked, so null strings are stored exactly as given.
     */
    public MatchLiveResponseInfo(String linkID, String linkName, String linkUserImage, int linkUserSex, String linkUserAge) {
        this.linkID = linkID;
        this.linkName = linkName;
        this.linkUserImage = linkUserImage;
        this.linkUserSex = linkUserSex;
        this.linkUserAge = linkUserAge;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUserImage() {
        return linkUserImage;
    }

    public void setLinkUserImage(String linkUserImage) {
        this.linkUserImage = linkUserImage;
    }

    public int getLinkUserSex() {
        return linkUserSex;
    }

    public void setLinkUserSex(int linkUserSex) {
        this.linkUserSex = linkUserSex;
    }

    public String getLinkUserAge() {
        return linkUserAge;
    }

    public void setLinkUserAge(String linkUserAge) {
        this.linkUserAge = linkUserAge;
    }
}

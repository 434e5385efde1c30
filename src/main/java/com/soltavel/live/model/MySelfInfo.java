/*
 * Keeps the logged-in user's profile and room state in one instance per process, with a getter and
 * setter for each field. writeToCache saves id, nickname, avatar and signId, and getCache loads
 * them back into memory, for example after a restart. clearCache wipes both the file and those
 * fields. idStatus, myRoomNum and createRoom start as 0, 0 and false in each process, and none of
 * the cache methods touch them.
 */
package com.soltavel.live.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltavel.live.net.IDontObfuscate;

/**
 * Eagerly created singleton: the logged-in user. id, nickname, avatar and signId are persisted in
 * the "user_info_self" preferences file; the other fields live in memory only.
 */
public class MySelfInfo implements IDontObfuscate {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static MySelfInfo ourInstance = new MySelfInfo();

    public static MySelfInfo getInstance() {
        return ourInstance;
    }

    private String id;
    private String nickname;
    private String avatar;   // 头像url
    private String signId;   // IM login sign
    private int idStatus;    // 1 host, 0 viewer
    private int myRoomNum;
    private boolean createRoom; // true: this user creates the room, false: joins one

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignId() {
        return signId;
    }
    public void setSignId(String signId) {
        this.signId = signId;
    }

    public int getIdStatus() {
        return idStatus;
    }
    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }
    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public boolean isCreateRoom() {
        return createRoom;
    }
    public void setCreateRoom(boolean createRoom) {
        this.createRoom = createRoom;
    }

    /**
     * commit() writes synchronously on the calling thread. A null field removes its key, so a
     * later getCache reads that field as the empty string.
     */
    public void writeToCache(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_info_self", Context.MODE_PRIVATE).edit();
        editor.putString("user_info_self_ID", id);
        editor.putString("user_info_self_nickname", nickname);
        editor.putString("user_info_self_avatar", avatar);
        editor.putString("user_info_self_sign", signId);
        editor.commit();
    }

    /**
     * Overwrites all four fields in memory. A key that was never written comes back as the ""
     * default, so after a fresh install id is "" and not null.
     */
    public void getCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("user_info_self", Context.MODE_PRIVATE);
        this.id = sharedata.getString("user_info_self_ID", "");
        this.nickname = sharedata.getString("user_info_self_nickname", "");
        this.avatar = sharedata.getString("user_info_self_avatar", "");
        this.signId = sharedata.getString("user_info_self_sign", "");
    }

    /**
     * Clears the stored file and the four cached fields in memory (to empty strings).
     */
    public void clearCache(Context context) {
        // The file is cleared first, then the fields in memory. commit() makes the wipe finish
        // before this method returns.
        context.getSharedPreferences("user_info_self", Context.MODE_PRIVATE).edit().clear().commit();
        this.id = "";
        this.nickname = "";
        this.avatar = "";
        this.signId = "";
    }
}

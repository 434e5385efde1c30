/*
 * Process-wide singleton holding one matched user's id, age, nickname, sex and image URL, with a
 * copy persisted in the private "user_info_match" preferences file. writeToCache saves the
 * in-memory fields, getCache reloads them, and clearCache wipes both the file and the fields.
 * Nothing loads automatically, so the fields stay null until getCache or a setter runs.
 */
package com.soltavel.live.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltavel.live.net.IDontObfuscate;

public class MatchUserInfo implements IDontObfuscate {

    private final static String TAG = MatchUserInfo.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one object.
     */
    private static MatchUserInfo ourInstance = new MatchUserInfo();

    public static MatchUserInfo getInstance() {
        return ourInstance;
    }

    private String id; // 用户 ID
    private String age; //年龄
    private String nickname; //昵称
    private int sex; //性别
    private String userImage;//头像url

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

    public String getAge() {
        return age;
    }
    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserImage() {
        return userImage;
    }
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void writeToCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("user_info_match", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user_info_match_ID", id);
        editor.putString("user_info_match_nickname", nickname);
        editor.putString("user_info_match_age", age);
        editor.putInt("user_info_match_sex", sex);
        editor.putString("user_info_match_headicon", userImage);
        // commit writes synchronously, blocking the calling thread until the preferences file is
        // saved.
        editor.commit();
    }

    public void clearCache(Context context){
        SharedPreferences settings = context.getSharedPreferences("user_info_match", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        // Fields are reset to empty strings and sex 0 rather than null, matching what getCache
        // yields for absent string keys.
        this.id = "";
        this.age = "";
        this.nickname = "";
        this.sex = 0;
        this.userImage = "";

    }
    public void getCache(Context context) {
        SharedPreferences sharedata = context.getSharedPreferences("user_info_match", Context.MODE_PRIVATE);

        this.id = sharedata.getString("user_info_match_ID", "");

        this.age = sharedata.getString("user_info_match_age", "");

        this.nickname = sharedata.getString("user_info_match_nickname", "");
        // A missing sex defaults to 1 here, while clearCache sets 0 in memory, so reloading after
        // a clear yields 1 rather than 0.
        this.sex = sharedata.getInt("user_info_match_sex", 1);

        this.userImage = sharedata.getString("user_info_match_headicon", "");

    }
}

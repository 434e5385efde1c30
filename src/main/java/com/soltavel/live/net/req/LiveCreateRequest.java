/*
 * Builds the create-live call: putParams fills the form with the title, background and thumbnail,
 * privacy flag, announcement id, a JSON array built from the srp map and a JSON host object taken
 * from the current user's MySelfInfo. parseResponse lets the base class parse the reply, then maps
 * its body object to LiveCreateResp.
 */
package com.soltavel.live.net.req;

import android.content.Context;
import android.util.Log;

import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.IDontObfuscate;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.resp.LiveCreateResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class LiveCreateRequest extends BaseRequest {

    public LiveCreateRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.create.groovy";
    }
    /**
     * Call before sending. A null srpInfoMap is treated as empty, so "srpInfo" goes out as an
     * empty JSON array, and entries follow the HashMap's iteration order, not the order they were
     * put in. For example {"12":"news"} yields one element whose srpId is 12 and whose keyword is
     * news.
     */
    public void putParams(Context context, String title, String liveBg, String liveThumb, int isPrivate,
                          HashMap<String,String> srpInfoMap, String foreId) throws JSONException {
        putParam("title", title);
        ArrayList<SrpInfo> srpInfos = new ArrayList<>();
        if(srpInfoMap!=null) {
            Iterator<Map.Entry<String, String>> iter = srpInfoMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String srpId = entry.getKey();
                String keyword = entry.getValue();
                SrpInfo srpInfo = new SrpInfo(srpId, keyword);
                 srpInfos.add(srpInfo);
            }
        }
        putParam("srpInfo", gson.toJson(srpInfos));
        Log.e("srpInfo", gson.toJson(srpInfos));
        putParam("liveBg", liveBg);
        putParam("liveThumb", liveThumb);
        // The host is read from the MySelfInfo singleton at call time, so whatever avatar, id and
        // nickname it holds then are what gets sent.
        Host host = new Host(MySelfInfo.getInstance().getAvatar(), MySelfInfo.getInstance().getId(),MySelfInfo.getInstance().getNickname());
        String hostString = gson.toJson(host);
        putParam("host", hostString);
        putParam("isPrivate", isPrivate);
        putParam("foreshowId", foreId);
    }



    /**
     * Gson turns these field names into JSON keys, so renaming userImage, userId or nickname
     * changes what the server receives.
     */
    class Host implements IDontObfuscate, Serializable{
        String userImage;
        String userId;
        String nickname;

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Host(String avatar, String userId,String userName) {
            userImage = avatar;
            this.userId = userId;
            nickname = userName;
        }
    }

    /**
     * One srp entry; as with Host, the field names keyword and srpId are the JSON keys sent.
     */
    class SrpInfo implements IDontObfuscate, Serializable{
        String keyword;
        String srpId;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getSrpId() {
            return srpId;
        }

        public void setSrpId(String srpId) {
            this.srpId = srpId;
        }

        public SrpInfo(String srpId, String keyword) {
            this.keyword = keyword;
            this.srpId = srpId;
        }

    }

    /**
     * The base parse runs first, so its handling applies before the body is converted; the raw
     * reply is logged at info level.
     */
    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        Log.i("log", "doParse: res = " + res);
        BaseResponse resp = super.parseResponse(res);
        return gson.fromJson(resp.getBodyJsonObject(), LiveCreateResp.class);
    }

}

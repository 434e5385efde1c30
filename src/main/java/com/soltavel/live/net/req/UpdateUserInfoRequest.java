/*
 * Profile update: putParams sends user id, nickname, age and sex, and the reply is the base parse
 * unchanged.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class UpdateUserInfoRequest extends BaseRequest {

    public UpdateUserInfoRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/update.user.info.groovy";
    }

    /**
     * age is sent as a string and sex as an integer; the nickname goes out under the lowercase key
     * "nickname".
     */
    public void putParams(String userId, String nickName, String age, int sex) {
        putParam("userId", userId);
        putParam("nickname", nickName);
        putParam("age",age);
        putParam("sex", sex);
    }


    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

/*
 * Login call: putCredentials stores the user name and password, and the reply is returned as the
 * base parse produced it, without a typed body.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class LoginRequest extends BaseRequest {

    public LoginRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.login.groovy";
    }

    /**
     * The password is sent under the key "code", not "password".
     */
    public void putCredentials(String userName, String password) {

        putParam("userName", userName);
        putParam("code", password);
    }


    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

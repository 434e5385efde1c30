/*
 * Asks the server to send a code to the mobile number set with putMobile; the reply is the base
 * class's parse, returned without conversion to a typed response.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class SendCodeRequest extends BaseRequest {

    public SendCodeRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/user.sendCode.groovy";
    }

    public void putMobile(String mobile) {
        putParam("mobile", mobile);
    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

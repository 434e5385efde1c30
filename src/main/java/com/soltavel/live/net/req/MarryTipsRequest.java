/*
 * Requests marry tips for a sex value, passed as an integer "sex" parameter; the reply is the base
 * parse unchanged, with no typed response class.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class MarryTipsRequest extends BaseRequest {

    public MarryTipsRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.marry.tips.groovy";
    }

    public void putSex(int sex){
        putParam("sex", sex);
    }

    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

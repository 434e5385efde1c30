/*
 * Fetches the cloud config for the current match user: the constructor adds that user's id from
 * the MatchUserInfo singleton, so no further setup call is needed, and the base parse is returned
 * as is.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class QcloudConfigRequest extends BaseRequest {

    public QcloudConfigRequest(int id, ResponseCallback callback) {
        super(id, callback);
        putParam("userId", MatchUserInfo.getInstance().getId());
    }

    @Override
    public String getUrl() {
        return "live/live.qcloud.config.groovy";
    }


    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }
}

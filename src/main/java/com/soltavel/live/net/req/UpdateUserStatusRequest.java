/*
 * Status sync call: putStatusParams sends an integer status with the user id, and parseResponse
 * returns the base parse unchanged.
 */
package com.soltavel.live.net.req;

import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.net.ResponseCallback;

public class UpdateUserStatusRequest extends BaseRequest {

    /**
     * 状态同步
     */
    public UpdateUserStatusRequest(int id, ResponseCallback callback) {
        super(id, callback);
    }

    @Override
    public String getUrl() {
        return "live/live.update.user.status.groovy";
    }

    /**
     * The status value is sent under the key "type", not "status".
     */
    public void putStatusParams(int status, String userId){
        putParam("type", status);
        putParam("userId", userId);
    }


    @Override
    public BaseResponse parseResponse(String res) throws Exception {
        return super.parseResponse(res);
    }

}

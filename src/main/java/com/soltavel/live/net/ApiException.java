/*
 * Checked exception carrying the parsed response whose head status was not 200.
 */
package com.soltavel.live.net;

public class ApiException extends Exception {

    private BaseResponse response;
    public ApiException(BaseResponse resp) {
        response = resp;
    }

    public BaseResponse getResponse() {
        return response;
    }
}

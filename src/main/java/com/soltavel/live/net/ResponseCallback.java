package com.soltavel.live.net;

/**
 * Result of a request: onResponse on head status 200, onFailure otherwise. Both get the request,
 * whose getResponse() holds the reply.
 */
public interface ResponseCallback {
    void onResponse(BaseRequest request);

    void onFailure(BaseRequest request);
}

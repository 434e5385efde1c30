// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the result callback of the SDK's calls. The stand-in calls it synchronously.
package com.tencent.ilivesdk;

public interface ILiveCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}

/*
 * Abstract base for API requests. Subclasses supply getUrl and add fields with putParam;
 * toParamString adds the common fields and serializes everything to JSON, and parseResponse turns
 * the reply into a BaseResponse. Results reach the ResponseCallback through deliverSuccess or
 * deliverError, which also store the response for getResponse.
 */
package com.soltavel.live.net;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.live.UserSession;
import com.soltavel.live.AppManager;
import com.soltavel.live.R;
import com.soltavel.live.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements Serializable {

	private static final String TAG = BaseRequest.class.getName();

	public BaseRequest(int requestId, ResponseCallback callback) {
		this.requestId = requestId;
		this.callback = callback;
		this.params = new JSONObject();
		builtGson = new GsonBuilder().create();
	}

	/**
	 * 获取地址
	 */
	public abstract String getUrl();

	/**
	 * 请求ID
	 */
	private int requestId;
	public int getRequestId()
	{
		return requestId;
	}
	/**
	 * Null or empty keys are rejected, and an existing key is removed first so the new value
	 * replaces it. A JSONException from put is only printed, which leaves the key absent.
	 */
	protected void putParam(String key, String value) {
		if (key == null || key.equals("")) {
			throw new IllegalStateException("params is null ");
		}
		if (params.has(key)) {
			params.remove(key);
		}
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void putParam(String key, int value) {
		if (key == null || key.equals("")) {
			throw new IllegalStateException("params is null ");
		}
		if (params.has(key)) {
			params.remove(key);
		}
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void putParam(String key, long value) {
		if (key == null || key.equals("")) {
			throw new IllegalStateException("params is null ");
		}
		if (params.has(key)) {
			params.remove(key);
		}
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected final Gson builtGson;
	protected Gson gson = new Gson();
	private JSONObject params;

	public String toParamString() throws JSONException {
		addCommonParams();
		return params.toString();
	}

	/**
	 * Each common field is added only when absent, so a value a subclass put earlier wins. This
	 * runs on every toParamString, but repeat calls change nothing because the keys then exist. It
	 * needs AppManager.initialize to have run.
	 */
	private void addCommonParams() {
		if (!params.has("appId")) {
			putParam("appId", UserSession.getAppPackage());
		}
		if (!params.has("vc")) {
			try {
				PackageInfo info = AppManager.getAppContext().getPackageManager().getPackageInfo(AppManager.getAppContext().getPackageName(), 0);
				putParam("vc", info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// If the package cannot be found, vc falls back to a fixed version string.
				putParam("vc", "0.0.9");
			}
		}
		if (!params.has("deviceModel")) {
			putParam("deviceModel", UserSession.getDeviceModel());
		}
		if (!params.has("userId")) {
			putParam("userId", UserSession.getUserId());
		}
		if (!params.has("platform")) {
			putParam("platform", "android");
		}
	}

	private BaseResponse response;
	private ResponseCallback callback;
	/**
	 * Empty content throws, and JSON whose root is not an object fails the cast with a
	 * ClassCastException, which is rethrown. The parsed response is stored in the field even when
	 * the status check below then throws.
	 */
	public BaseResponse parseResponse(String content) throws Exception	{
		if (TextUtils.isEmpty(content))	{
			throw new Exception("response is null !");
		}
		try	{
			JsonParser parser = new JsonParser();
			JsonObject json = (JsonObject) parser.parse(content);
			response = new BaseResponse(json);
		}   catch (ClassCastException  exception)        {
			throw exception;
		}

		// Status 400 shows the forced-offline toast and broadcasts "bd_sxb_exit" to the base
		// activities. It still throws ApiException below, because 400 is not 200.
		if(response.getHeadStatus() == 400) {
			Toast.makeText(AppManager.getAppContext(), AppManager.getAppContext().getString(R.string.tip_force_offline), Toast.LENGTH_SHORT).show();
			AppManager.getAppContext().sendBroadcast(new Intent("bd_sxb_exit"));
		}
		// Any status other than 200, including 0 when head or status is absent, becomes an
		// ApiException.
		if (response.getHeadStatus() != 200) {
			throw new ApiException(response);
		}
		return response;
	}

	public BaseResponse getResponse() {
		return response;
	}


	public void deliverSuccess(BaseResponse response) {
		this.response = response;
		callback.onResponse(this);
	}

	public void deliverError(BaseResponse response) {
		if(response!=null){
			this.response = response;
			LogUtils.log("BaseRequst","callError status :"+this.response.getHeadStatus()
					+",error info :"+this.response.getErrorInfo());
		}else{
			LogUtils.log("BaseRequst","callError data is null");
			// A null response is replaced by one wrapping an empty object, so getResponse stays
			// non-null and its getHeadStatus returns 0.
			this.response = new BaseResponse(new JsonObject());
		}
		callback.onFailure(this);
	}

}

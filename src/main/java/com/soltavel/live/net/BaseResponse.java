/*
 * Wraps a reply JSON object with a "head" object, which carries the status and an optional hasMore
 * flag, and a "body" element. Accessors read these parts from json on demand; hasMore is set only
 * explicitly or by parsing a separate JSON string.
 */
package com.soltavel.live.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

public class BaseResponse implements IDontObfuscate, Serializable {

    public BaseResponse(JsonObject json) {
        this.json = json;
    }

    public JsonObject json;
    private boolean hasMore;

    public JsonObject getBodyJsonObject() {
        // Returns null when body is absent, and throws ClassCastException when body is present but
        // is not an object.
        return json.getAsJsonObject("body");
    }

    public JsonElement getBodyElement() {
        return json.has("body") ? json.get("body") : null;
    }

    public JsonObject getHeadJsonObject()
    {
        return json.getAsJsonObject("head");
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHasMore(String jsonStr)
    {
        try {
            if (!TextUtils.isEmpty(jsonStr))
            {
                // Parse errors, a non-object root or a non-boolean hasMore are caught and printed,
                // leaving hasMore unchanged.
                JsonObject head = ((JsonObject) new JsonParser().parse(jsonStr)).getAsJsonObject("head");
                if (head != null)
                {
                    if (head.has("hasMore"))
                    {
                        hasMore = head.get("hasMore").getAsBoolean();
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getHeadStatus()
    {
        JsonObject head = getHeadJsonObject();
        // Returns 0 when head or status is missing, which BaseRequest treats as a failure.
        int status = 0;
        if (head != null)
        {
            JsonElement element = head.get("status");
            if (null != element)
            {
                status = element.getAsInt();
            }
        }

        return status;
    }

    /**
     * Reads body from the given string, not from json; a primitive body is returned as its text,
     * and anything else as serialized JSON.
     */
    public String getBodyString(String result){
        JsonParser parser = new JsonParser();
        JsonObject object = (JsonObject) parser.parse(result);
        JsonElement body = object.get("body");
        return body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }

    public String getErrorInfo() {
        JsonElement element = json.get("body");
        String ret = "";
        if (element != null )
        {
            try
            {
                // getAsString fails for objects and for arrays not holding exactly one element;
                // those cases fall back to the empty string.
                ret = element.getAsString();
            }
            catch (Exception e)
            {
            }
        }

        return ret;
    }


}

package com.meizu.cloud.pushsdk.base.json;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSON object of text values. */
public class JsonBuilder {
    private final JSONObject object = new JSONObject();

    public JsonBuilder put(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // a null key is left out
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}

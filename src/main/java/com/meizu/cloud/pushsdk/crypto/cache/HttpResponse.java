/*
 * Immutable holder for an HTTP status code and a response text that may be null. toString puts
 * both into a JSON object and prefixes it with a fixed string.
 */
package com.meizu.cloud.pushsdk.crypto.cache;

import apkmanager.stringen.v1.H3fbe2a2e;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final String body;
    private final int code;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        // A JSONException while filling the object is printed, and whatever was put so far is
        // still rendered.
        try {
            result.put(H3fbe2a2e._se_v1("").intern(), code);
            result.put(H3fbe2a2e._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return H3fbe2a2e._se_v1("").intern() + result.toString();
    }
}

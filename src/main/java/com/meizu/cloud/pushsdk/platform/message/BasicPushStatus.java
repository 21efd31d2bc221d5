/*
 * Parses a server answer shaped as {code, message, value} into a code and a message, and hands the
 * value object to the subclass's parseValue. Callers compare getCode with SUCCESS_CODE to tell
 * success apart.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

import java.io.Serializable;

/** The result of a platform call: a code and a message, read from the server's JSON answer. */
public abstract class BasicPushStatus implements Serializable {
    public static final String SUCCESS_CODE = "200";

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                // parseValue runs inside this constructor, before the subclass's own field
                // initializers, so those initializers overwrite anything it sets on the same
                // fields.
                parseValue(value);
            }
        } catch (Exception e) {
            // Any exception, whether from the JSON or from parseValue, nulls the code; a message
            // already read is kept.
            code = null;
        }
    }

    /** Reads the answer's own values. */
    protected abstract void parseValue(JSONObject value);

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

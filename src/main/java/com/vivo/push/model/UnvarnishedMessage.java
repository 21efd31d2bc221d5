/*
 * Builds a pass-through message from JSON text and can write it back out as JSON with the same
 * four keys.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: JSON {"msgId", "targetType", "targetContent", "message"}. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage(String json) {
        try {
            // Text that is not a JSON object is kept whole as the message, and the other fields
            // stay at zero or null. For example, "hello" gives message "hello" and msgId 0.
            JSONObject object = new JSONObject(json);
            // The opt readers give 0 for missing numeric keys and null for missing string keys.
            this.msgId = object.optLong("msgId");
            this.targetType = object.optInt("targetType");
            // The JSON key is "targetContent", while the field is spelled tragetContent.
            this.tragetContent = object.optString("targetContent", null);
            this.message = object.optString("message", null);
        } catch (JSONException e) {
            this.message = json;
        }
    }

    public final String unpackToJson() {
        try {
            // A null targetContent or message leaves its key out, because JSONObject.put with a
            // null value removes the mapping. Reading that text back restores null through the opt
            // defaults.
            return new JSONObject().put("msgId", this.msgId).put("targetType", this.targetType)
                    .put("targetContent", this.tragetContent).put("message", this.message).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
    }

    public final String getMessage() {
        return this.message;
    }
}

/*
 * An event record that adds payload, code, timestamp and message to the base JSON.
 */
package com.xiaomi.message;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.channel.commonutils.logger.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public String message;

    public String payload;

    public int code;

    public long timestamp;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            // A failed base serialization is passed on as null.
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(H3fbe2a2e._se_v1("").intern(), this.payload);
            jsonObject.put(H3fbe2a2e._se_v1("").intern(), this.code);
            jsonObject.put(H3fbe2a2e._se_v1("").intern(), this.timestamp);
            String str = H3fbe2a2e._se_v1("").intern();
            // A null message is written as an empty string, so this key is always present, unlike
            // a null payload.
            jsonObject.put(str, this.message == null ? "" : this.message);
            return jsonObject;
        } catch (JSONException e) {
            b.a(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}

/*
 * A perf record that adds level, timestamp and duration to the base JSON.
 */
package com.xiaomi.message;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.channel.commonutils.logger.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {
    /**
     * Stays -1 until set, and that -1 is written to the JSON as is; timestamp works the same way.
     */
    public long duration = -1;

    public long timestamp = -1;

    public int level;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jSONObject = super.toJson();
            // A failed base serialization is passed on as null.
            if (jSONObject == null) {
                return null;
            }
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.level);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.timestamp);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.duration);
            return jSONObject;
        } catch (JSONException e) {
            b.a(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The output includes level, timestamp and duration because toJson dispatches to the
        // override above.
        return super.toJsonString();
    }
}

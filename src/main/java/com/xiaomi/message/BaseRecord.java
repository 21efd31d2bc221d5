/*
 * Common fields of a reporting record and their JSON form. osVersion and deviceId are filled when
 * the object is created. toJson writes seven fields and subclasses extend it, while toJsonString
 * turns a null JSON result into an empty string.
 */
package com.xiaomi.message;

import android.os.Build;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.ib;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public int type;

    public String name;

    public String sdkVersion;

    public int errorCode;

    public String appVersion;

    public String appId;

    private String osVersion = Build.VERSION.RELEASE + H3fbe2a2e._se_v1("").intern() + Build.VERSION.INCREMENTAL;

    private String deviceId = ib.c();

    /**
     * On Android, putting a null value removes the key, so unset strings such as name or
     * appVersion are left out rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.type);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.errorCode);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.name);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.osVersion);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.deviceId);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.sdkVersion);
            jSONObject.put(H3fbe2a2e._se_v1("").intern(), this.appVersion);
            return jSONObject;
        } catch (JSONException e) {
            // Any failure discards the whole object and returns null.
            b.a(e);
            return null;
        }
    }

    public String toJsonString() {
        JSONObject json = toJson();
        if (json == null) {
            return "";
        }
        return json.toString();
    }
}

/*
 * Extracts one address from a GRS reply body shaped as a JSON object of services, each mapping
 * keys to addresses.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an address from a GRS reply body: {service: {key: address}}.
 */
public class GrsUrlBuilder {
    /**
     * Any failure gives "": an empty body, a null service or key, malformed JSON, or a missing
     * service or key. For example, body {"svc":{"ROOT":"x"}} with "svc" and "ROOT" gives "x".
     */
    public static String getUrl(String body, String service, String key) {
        if (TextUtils.isEmpty(body) || service == null || key == null) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(body).optJSONObject(service);
            return services == null ? "" : services.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}

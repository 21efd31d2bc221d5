package com.igexin.push.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The settings the config server sent, and the IDC (data centre) list in use. */
public final class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();
    private final Map<String, String> values = new HashMap<>();
    private String idcInfo;

    private PushSettings() {
    }

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    /** Takes every key of the JSON settings. */
    public synchronized void apply(String json) {
        try {
            JSONObject object = new JSONObject(json);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // settings that are not JSON are left out
        }
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void setIdcInfo(String idcInfo) {
        this.idcInfo = idcInfo;
    }

    public synchronized String getIdcInfo() {
        return idcInfo;
    }
}

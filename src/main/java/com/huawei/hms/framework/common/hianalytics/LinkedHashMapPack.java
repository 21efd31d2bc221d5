package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * An ordered map of report fields; null keys and values are left out.
 */
public class LinkedHashMapPack {
    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}

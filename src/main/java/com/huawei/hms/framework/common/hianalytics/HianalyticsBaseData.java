/*
 * Collects the fields of one analytics event in an ordered map through chained put calls, then
 * hands the map out through get().
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one analytics event.
 */
public class HianalyticsBaseData {
    /**
     * The pack keeps insertion order and silently drops entries whose key or value is null.
     */
    public final LinkedHashMapPack pack = new LinkedHashMapPack();

    /**
     * Each put returns this, so calls can be chained.
     */
    public HianalyticsBaseData put(String key, String value) {
        pack.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        pack.put(key, value);
        return this;
    }

    /**
     * A null map adds nothing; entries with a null key or value are dropped by the pack.
     */
    public HianalyticsBaseData put(LinkedHashMap<String, String> fields) {
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                pack.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Returns the pack's own map rather than a copy, so later puts appear in it.
     */
    public LinkedHashMap<String, String> get() {
        return pack.getAll();
    }
}

/*
 * Hands out one shared a per non-empty key, building b for one specific key and c for any other.
 */
package com.huawei.updatesdk.b.e;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {
    private static final Map<String, a> instances = new ConcurrentHashMap();

    public static a a(String key) {
        if (TextUtils.isEmpty(key)) {
            // Not stored, so each empty-key call gets a new c, which still shares c's static
            // cached value.
            return new c();
        }
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        instances.put(key, StringDecoder._se_v1("").intern().equals(key)
                ? new b() : new c());
        return instances.get(key);
    }
}

/*
 * Wraps the SystemProperties reads so that any runtime failure gives back the caller's default.
 * resolve is a plain alias of getString.
 */
package com.huawei.updatesdk.env;

import android.os.SystemProperties;

/**
 * Reads the device's system properties, with a default.
 */
public class StringHelper {
    public static String getString(String key, String defaultValue) {
        // The catch also covers platforms where the property call itself throws.
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String resolve(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return SystemProperties.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}

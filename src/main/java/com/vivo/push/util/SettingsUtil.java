/*
 * getInstance builds a new wrapper on every call, and nothing is cached. getValue returns null for
 * a key that is not stored. SettingsStore writes to the same file through PREFS.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The client's stored values (SharedPreferences "com.vivo.push.client"). */
public final class SettingsUtil {
    public static final String PREFS = "com.vivo.push.client";
    private final SharedPreferences prefs;

    private SettingsUtil(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SettingsUtil getInstance(Context context) {
        return new SettingsUtil(context);
    }

    public final String getValue(String key) {
        return this.prefs.getString(key, null);
    }
}

/*
 * Wraps one private SharedPreferences file, named at construction, as a store of string values
 * read, written and removed by key.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of strings, kept in the app's SharedPreferences.
 */
public class CacheStorage {
    public final SharedPreferences preferences;

    public CacheStorage(Context context, String name) {
        // MODE_PRIVATE restricts the file to this app; stores built with the same name share one
        // file.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removal is applied in the same way: immediately in memory and asynchronously on disk.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

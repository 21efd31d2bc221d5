/*
 * Each read and write opens the private updatesdk preferences of the context held by
 * AppContextHolder, so a context must be set first or preferences() throws NullPointerException.
 * Strings are stored under the key as given, while longs are stored under "time:" plus the key.
 * For example, getLong("x") reads "time:x", so it never collides with a string stored as "x".
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;

/**
 * The SDK's persistent values (SharedPreferences of the app context).
 */
public class KeyValueStore {
    public static final String NAME = "updatesdk";
    public static final String TIME_PREFIX = "time:";
    public static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    public final SharedPreferences preferences() {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes asynchronously: later reads see the value at once, but it may not be on
        // disk yet.
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(TIME_PREFIX + key, 0L);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(TIME_PREFIX + key, value).apply();
    }
}

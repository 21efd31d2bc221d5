package com.igexin.push.core.prefs;

import android.content.Context;

import com.igexin.push.core.PushConfig;

/** Switches of the push client kept across runs (e.g. push turned off by the app). */
public final class FilePropertyStore {
    private static final FilePropertyStore INSTANCE = new FilePropertyStore();
    private static final String PREFS = "pushsdk_switches";

    private FilePropertyStore() {
    }

    public static FilePropertyStore getInstance() {
        return INSTANCE;
    }

    public boolean save(String key, Object value) {
        Context context = PushConfig.context;
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).commit();
    }

    /** A number kept under the key, 0 when none is. */
    public long getLong(String key) {
        String value = get(key);
        return value == null ? 0L : Long.parseLong(value);
    }

    public String get(String key) {
        Context context = PushConfig.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}

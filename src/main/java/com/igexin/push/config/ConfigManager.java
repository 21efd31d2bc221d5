/*
 * A singleton that saves and reads integer settings in the private SharedPreferences file
 * pushsdk_config, through the context PushConfig holds. Both directions do nothing useful until
 * that context is set.
 */
package com.igexin.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

/** Keeps the SDK settings that the app or the server changed. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    static final String PREFS = "pushsdk_config";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, callable from this package's save tasks. apply() writes asynchronously, and
     * without a context the value is silently dropped.
     */
    void saveInt(String key, int value) {
        Context context = PushConfig.context;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Returns defaultValue both when there is no context and when the key was never saved.
     */
    public int readInt(String key, int defaultValue) {
        Context context = PushConfig.context;
        return context == null ? defaultValue
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}

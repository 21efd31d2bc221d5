package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushClient2;

/** Writes the counters the push service hands over into the client's stored values. */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public final void putInt(String key, int value) {
        PushClient2.getInstance().getContext().getSharedPreferences(SettingsUtil.PREFS, Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }
}

package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.util.SettingsUtil;

/** The client's switches, kept in its stored values: push on (default) and debug mode. */
public final class ClientConfigManagerImpl {
    public static final String KEY_ENABLE_PUSH = "enable_push";
    public static final String KEY_DEBUG = "debug";
    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        this.prefs = context.getSharedPreferences(SettingsUtil.PREFS, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public final boolean isEnablePush() {
        return this.prefs.getBoolean(KEY_ENABLE_PUSH, true);
    }

    public final boolean isDebug() {
        return this.prefs.getBoolean(KEY_DEBUG, false);
    }

    /** Stores the debug mode a status command carries (1 = on) and returns it. */
    public final boolean isDebug(int status) {
        boolean debug = status == 1;
        this.prefs.edit().putBoolean(KEY_DEBUG, debug).apply();
        return debug;
    }

    /** Drops the stored push switch, back to its default. */
    public final void clearPush() {
        this.prefs.edit().remove(KEY_ENABLE_PUSH).apply();
    }
}

/*
 * Writes a snapshot of the app's version code and whether it may post notifications into the
 * SharedPreferences file named by SettingsUtil.PREFS. getInstance makes a new object each time,
 * and it holds nothing but the context, so each update call rereads both values.
 */
package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;

/** Keeps the app's state in the client's stored values: its version code and whether it may notify. */
public final class AppStateManager {
    public static final String KEY_VERSION = "app_version";
    public static final String KEY_NOTIFY = "app_notify";
    private final Context context;

    private AppStateManager(Context context) {
        this.context = context;
    }

    public static AppStateManager getInstance(Context context) {
        return new AppStateManager(context);
    }

    public final void update() {
        // Stays -1 when the package lookup fails, which is stored as-is.
        long version = -1;
        try {
            version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            PushLogger.logException("AppStateManager", "no package info", e);
        }
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // nm.areNotificationsEnabled() is stored as false when there is no NotificationManager.
        // apply() writes the values asynchronously.
        this.context.getSharedPreferences(SettingsUtil.PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_VERSION, version).putBoolean(KEY_NOTIFY, nm != null && nm.areNotificationsEnabled()).apply();
    }
}

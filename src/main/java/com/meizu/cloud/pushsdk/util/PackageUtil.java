/*
 * Keeps the push client's per-package values in one private SharedPreferences file. Each key is
 * the package name, a dot and a field name, so several packages can share the file without
 * clashing. Writes go through apply, which returns before the value reaches disk but is visible to
 * later reads in this process. The read defaults define the unset state: the notification and
 * through switches start on, the switch-enabled, alias and bypass flags start off, strings start
 * empty and numbers start at 0.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-package values of the push client, kept in SharedPreferences; the switches are on until set off. */
public class PackageUtil {
    private static final String PREFS = "mz_push_preference";
    private static final String PUSH_ID = "push_id";
    private static final String PUSH_ID_STATE = "push_id_state";
    private static final String EXPIRE_TIME = "push_id_expire_time";
    private static final String NOTIFICATION_SWITCH = "switch_notification_message";
    private static final String THROUGH_SWITCH = "switch_through_message";
    private static final String SWITCH_ENABLED = "switch_enabled";
    private static final String ALIAS_SWITCH = "alias_switch";
    private static final String SIGN_KEY = "sign_key";
    private static final String BYPASS = "bypass_enabled";
    private static final String TIME = "time";

    /**
     * Looked up on each call; Android caches the instance per file name, so repeated lookups share
     * one object.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String packageName, String name) {
        // For example, package com.example and field push_id give the key com.example.push_id.
        return packageName + "." + name;
    }

    private static void putString(Context context, String packageName, String name, String value) {
        prefs(context).edit().putString(key(packageName, name), value).apply();
    }

    private static void putBoolean(Context context, String packageName, String name, boolean value) {
        prefs(context).edit().putBoolean(key(packageName, name), value).apply();
    }

    public static String getPushId(Context context, String packageName) {
        // Returns the empty string, not null, when no id has been stored.
        return prefs(context).getString(key(packageName, PUSH_ID), "");
    }

    /**
     * Takes the id before the package, unlike the switch setters, which take the package first.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        putString(context, packageName, PUSH_ID, pushId);
    }

    /** The push id that the push service hands over; the same value that {@link #setPushId} keeps. */
    public static void savePushId(Context context, String pushId, String packageName) {
        setPushId(context, pushId, packageName);
    }

    public static void savePushIdState(Context context, int state, String packageName) {
        // Stored as an int under the push_id_state field of the package.
        prefs(context).edit().putInt(key(packageName, PUSH_ID_STATE), state).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        // Gives 0 when no expiry has been stored for the package.
        return prefs(context).getInt(key(packageName, EXPIRE_TIME), 0);
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(key(packageName, EXPIRE_TIME), expireTime).apply();
    }

    public static boolean getNotificationSwitch(Context context, String packageName) {
        // Defaults to true, so a package that never set this switch reads as on.
        return prefs(context).getBoolean(key(packageName, NOTIFICATION_SWITCH), true);
    }

    public static void setNotificationSwitch(Context context, String packageName, boolean enabled) {
        putBoolean(context, packageName, NOTIFICATION_SWITCH, enabled);
    }

    /** The notification switch as the message handlers read it. */
    public static boolean isNotificationEnabled(Context context, String packageName) {
        return getNotificationSwitch(context, packageName);
    }

    public static boolean getThroughSwitch(Context context, String packageName) {
        // Also defaults to true when unset.
        return prefs(context).getBoolean(key(packageName, THROUGH_SWITCH), true);
    }

    public static void setThroughSwitch(Context context, String packageName, boolean enabled) {
        putBoolean(context, packageName, THROUGH_SWITCH, enabled);
    }

    /** The through-message switch as the message handlers read it. */
    public static boolean isThroughMessageEnabled(Context context, String packageName) {
        return getThroughSwitch(context, packageName);
    }

    public static boolean getSwitchEnabled(Context context, String packageName) {
        // Defaults to false, unlike the two message switches.
        return prefs(context).getBoolean(key(packageName, SWITCH_ENABLED), false);
    }

    public static boolean getAliasSwitch(Context context, String packageName) {
        // Off unless a value has been stored.
        return prefs(context).getBoolean(key(packageName, ALIAS_SWITCH), false);
    }

    public static String getSignKey(Context context, String packageName) {
        // Returns the empty string when no sign key has been stored.
        return prefs(context).getString(key(packageName, SIGN_KEY), "");
    }

    public static void putSignKey(Context context, String packageName, String signKey) {
        // Takes the package before the key, the reverse of setPushId.
        putString(context, packageName, SIGN_KEY, signKey);
    }

    public static boolean isBypassEnabled(Context context, String packageName) {
        // Off until setBypassEnabled stores true.
        return prefs(context).getBoolean(key(packageName, BYPASS), false);
    }

    public static void setBypassEnabled(Context context, String packageName, boolean enabled) {
        putBoolean(context, packageName, BYPASS, enabled);
    }

    /** When the package (an ad's package) was recorded; 0 clears it. */
    public static void saveTime(Context context, String packageName, long time) {
        // Stored as a long under the time field; a later call overwrites the earlier value.
        prefs(context).edit().putLong(key(packageName, TIME), time).apply();
    }

    /** The time {@link #saveTime} recorded for the package, 0 when none. */
    public static long getPackageInstallTime(Context context, String packageName) {
        return prefs(context).getLong(key(packageName, TIME), 0L);
    }
}

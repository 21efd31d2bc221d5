/*
 * Keeps values in one private preferences file and picks the typed accessor by Java type: put by
 * the value, get by the default. A read therefore needs a default of the type the value was put
 * with.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values of the push client kept in the app's shared preferences, typed by their default. */
public final class Prefs {
    private static final String NAME = "pushsdk_prefs";

    private Prefs() {
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, null included, is stored as String.valueOf text, so null becomes the
            // string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        // A default that is not an Integer, Long, Boolean or String fails this cast with
        // ClassCastException.
        return prefs.getString(key, (String) defaultValue);
    }
}

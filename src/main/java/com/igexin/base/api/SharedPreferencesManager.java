/*
 * Reads and writes string values in a named private SharedPreferences file, finding the app
 * context anew on each call. When no context can be found, reads give the default and writes are
 * dropped.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/** Named shared preferences of the app, read and written as strings. */
public final class SharedPreferencesManager {
    private final String name;

    private SharedPreferencesManager(String name) {
        this.name = name;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(name);
    }

    private SharedPreferences prefs() {
        Context context = InvokeUtil.findAppContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object getParam(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return defaultValue;
        }
        String value = prefs.getString(key, null);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Any value is stored as its String.valueOf text, so a null value is stored as the
            // text null. getParam then returns a String, not the type that was saved.
            prefs.edit().putString(key, String.valueOf(value)).apply();
        }
    }
}

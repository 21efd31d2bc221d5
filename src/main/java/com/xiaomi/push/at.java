/*
 * A lazily created single instance that stores and reads long values, such as run times, in named
 * SharedPreferences files. A key that is not stored reads as 0.
 */
package com.xiaomi.push;

import android.content.Context;

/** Times kept in SharedPreferences. */
public class at {
    private static volatile at instance;

    private final Context context;

    private at(Context context) {
        // Holding the application context, when there is one, keeps the singleton from holding on
        // to a short-lived component.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static at a(Context context) {
        if (instance == null) {
            synchronized (at.class) {
                // Double-checked locking on the volatile field creates one instance. The context
                // of the first caller is kept, and the contexts of later callers are ignored.
                if (instance == null) {
                    instance = new at(context);
                }
            }
        }
        return instance;
    }

    public long a(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}

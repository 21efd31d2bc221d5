/*
 * Stores, per package, a comma-separated list of notification ids under package.ids and one key
 * under package.key in a private preferences file. A single process-wide instance, made on the
 * first getInstance call, serves every caller. recordNotifyIds appends to the list, getNotifyIds
 * parses it back, and clear removes both entries.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Keeps, per package, the ids and keys of the notifications shown for it. */
public class PlatformStorage {
    private static PlatformStorage instance;

    private final SharedPreferences prefs;

    private PlatformStorage(Context context) {
        prefs = context.getSharedPreferences("mz_push_notifications", Context.MODE_PRIVATE);
    }

    public static synchronized PlatformStorage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the long-lived instance holds no activity. A
            // context without an application context is used as it is.
            instance = new PlatformStorage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void recordNotifyKey(String packageName, String notifyKey) {
        // Each call overwrites the stored key, so only the last key is kept.
        prefs.edit().putString(packageName + ".key", notifyKey).apply();
    }

    public void recordNotifyIds(String packageName, int[] ids) {
        StringBuilder sb = new StringBuilder(prefs.getString(packageName + ".ids", ""));
        for (int id : ids) {
            // A comma goes only between ids: a stored 5 plus {7, 9} becomes 5,7,9.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        prefs.edit().putString(packageName + ".ids", sb.toString()).apply();
    }

    public List<Integer> getNotifyIds(String packageName) {
        List<Integer> ids = new ArrayList<>();
        String stored = prefs.getString(packageName + ".ids", "");
        if (!TextUtils.isEmpty(stored)) {
            for (String id : stored.split(",")) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    public void clear(String packageName) {
        prefs.edit().remove(packageName + ".ids").remove(packageName + ".key").apply();
    }
}

/*
 * Reads and writes strings in one private SharedPreferences file that all callers share.
 */
package unnamed;

import android.content.Context;

/**
 * Small persistent strings of the app's helpers, kept in SharedPreferences.
 */
public class PrefsStore {
    /**
     * The file name; changing it leaves values already stored under the old name unread.
     */
    public static final String NAME = "unnamed_prefs";

    public static String getString(String key, String defaultValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk in the background; a getString right after sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

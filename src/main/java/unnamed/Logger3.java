/*
 * Static shortcuts that write a tagged message to the Android log at info, debug, warn or error
 * level, each calling android.util.Log directly.
 */
package unnamed;

import android.util.Log;

// Tagged log lines by level.
public final class Logger3 {
    private Logger3() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

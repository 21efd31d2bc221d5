/*
 * One shared logger whose methods pass a tag, a message and, for the two error-level methods, a
 * throwable to the Android log at info, debug, warn or error level.
 */
package unnamed;

import android.util.Log;

// Tagged log lines through one instance, reached as INSTANCE or instance.
public final class Logger4 {
    public static final Logger4 INSTANCE = new Logger4();
    /**
     * The same object as INSTANCE under a second name.
     */
    public static final Logger4 instance = INSTANCE;

    private Logger4() {
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs at error level, exactly like error.
     */
    public void logWithException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

package unnamed;

import android.util.Log;

// Tagged log lines: b at info level, c at error level.
public final class Logger2 {
    private Logger2() {
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Logs under the fixed tag "xmstats". a(String) logs at info, c at debug, and d and both Throwable
 * forms at warn. String.valueOf turns a null message into "null" instead of failing.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The recorder's log. */
public class b {
    private static final String TAG = "xmstats";

    public static void a(Throwable t) {
        Log.w(TAG, t);
    }

    public static void a(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void a(String message, Throwable t) {
        Log.w(TAG, String.valueOf(message), t);
    }

    public static void c(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}

/*
 * Writes to the Android log under one fixed tag; e and error both log at error level, and debug
 * logs at debug level.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The client's log. */
public class Logger2 {
    private static final String TAG = "mcssdk";

    public static void e(String message) {
        // String.valueOf logs a null message as the text null instead of passing null on.
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

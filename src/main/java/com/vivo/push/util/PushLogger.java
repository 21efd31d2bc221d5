/*
 * Static wrappers over android.util.Log. The tag-taking methods pass the caller's tag through
 * unchanged, grouped by level: d and debug log at debug; log, info and logInfo at info; warn at
 * warn; and e, error, logError and logException at error. The Context forms log under the fixed
 * tag "PushClient" with the app's package name put before the message.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The client's log, over android.util.Log; the *ToClient and Context forms name the app's package. */
public final class PushLogger {
    private static final String TAG = "PushClient";
    /**
     * The field is volatile so that a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean debug;

    private PushLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The context is dereferenced for its package name, so a null context throws here.
     */
    public static void logInfo(Context context, String msg) {
        Log.i(TAG, context.getPackageName() + ": " + msg);
    }

    public static void logError(Context context, String msg) {
        Log.e(TAG, context.getPackageName() + ": " + msg);
    }

    /**
     * Unlike the other Context forms, this one accepts a null context and logs with an empty
     * package name, for example ": msg".
     */
    public static void logWithContext(Context context, String msg) {
        Log.i(TAG, (context == null ? "" : context.getPackageName()) + ": " + msg);
    }

    /**
     * Delegates to logInfo(Context), so it uses the same tag, level and prefix.
     */
    public static void infoToClient(Context context, String msg) {
        logInfo(context, msg);
    }

    public static void warnToClient(Context context, String msg) {
        Log.w(TAG, context.getPackageName() + ": " + msg);
    }

    public static void errorToClient(Context context, String msg) {
        logError(context, msg);
    }
}

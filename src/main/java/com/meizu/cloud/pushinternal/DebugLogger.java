/*
 * Static forwarders from short level names to the logging facade's singleton, fetched on every
 * call. The i, d and e methods map to info, debug and error, and the three-argument e passes the
 * throwable along.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.LoggerFacade;

/** The SDK's log front: hands each line to the logging facade. */
public class DebugLogger {
    public static void i(String tag, String message) {
        LoggerFacade.getInstance().logInfo(tag, message);
    }

    public static void d(String tag, String message) {
        LoggerFacade.getInstance().logDebug(tag, message);
    }

    public static void e(String tag, String message) {
        LoggerFacade.getInstance().logError(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        LoggerFacade.getInstance().logThrowable(tag, message, t);
    }
}

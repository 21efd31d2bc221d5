package com.meizu.cloud.pushsdk.logging;

/** A log that buffers lines and writes them to files. */
public interface LogApi {
    void setDebugEnabled(boolean enabled);

    boolean isDebugEnabled();

    void setLogDir(String logDir);

    void logThrowable(String tag, String line, Throwable tr);

    void logInfo(String tag, String msg);

    void logDebug(String tag, String msg);

    void logError(String tag, String msg);

    void logWarn(String tag, String msg);

    void flush(boolean async);
}

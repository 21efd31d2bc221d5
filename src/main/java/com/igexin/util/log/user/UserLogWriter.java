package com.igexin.util.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where the user log lines go: kept in a buffer until the app hands over its logger, then to it. */
public interface UserLogWriter {
    void appendBuffer(String line);

    void flush();

    void log(String line);

    void setLogger(IUserLoggerInterface logger);
}

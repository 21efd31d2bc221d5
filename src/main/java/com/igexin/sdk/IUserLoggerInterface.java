package com.igexin.sdk;

/** The app's own logger that the push client's user log lines are handed to. */
public interface IUserLoggerInterface {
    void log(String line);
}

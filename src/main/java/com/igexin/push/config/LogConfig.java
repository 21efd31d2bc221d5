package com.igexin.push.config;

/** The push client's log tag. */
public final class LogConfig {
    public static final String TAG = "GTSDK|";

    private LogConfig() {
    }
}

package com.igexin.push.config;

/** The push client's log tag. */
public final class LogConfig {
    public static final String TAG = "PushSDK|";

    private LogConfig() {
    }
}

package com.igexin.push.config;

/** Constants of the SDK. */
public final class SdkConstants {
    public static final String LOG_TAG = "PushSDK";

    private SdkConstants() {
    }
}

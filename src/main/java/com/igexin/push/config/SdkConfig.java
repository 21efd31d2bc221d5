package com.igexin.push.config;

/** The SDK settings the server can change; the defaults the SDK starts with. */
public final class SdkConfig {
    public static String logTag = "PushSDK|";
    public static boolean reportEnabled = true;
    public static boolean uriFeedbackEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean socketTimeoutSettable = true;
    public static boolean binaryMessageEnabled = true;
    public static boolean heartbeatIntervalSettable = true;
    public static boolean feedbackEnabled = true;
    public static int keepAliveMode;
    public static int heartbeatInterval = 240;
    public static int socketTimeout = 30;
    public static int maxSendCount = 3;

    private SdkConfig() {
    }
}

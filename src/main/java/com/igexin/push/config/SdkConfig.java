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
    /** Quiet hours: the hour they start and how many hours they last (0: none). */
    public static int quietStartHour;
    public static int quietDuration;
    /** The client connects only once this time (ms) is past. */
    public static long expireTime;
    /** How often (ms) the polling timer checks that the client is online. */
    public static long pollingInterval = 3600000L;
    /** Separated lists the server sends: packages and values probed, message prefixes and keywords, device rules, brand SDK ranges. */
    public static String probePackages = "";
    public static String probeValues = "";
    public static String prefixList = "";
    public static String keywordList = "";
    public static String deviceRules = "";
    public static String brandSdkRanges = "";

    private SdkConfig() {
    }
}

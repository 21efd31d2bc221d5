/*
 * Holds the push client's process-wide settings and flags as plain static fields, plus the shared
 * task, notification and feedback maps; there is no instance, and each field keeps its Java
 * default (null, false, 0) until code sets it, except pushEnabled, sdkEnabled, serviceEnabled and
 * autoReconnect, which start true.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push client's state at run time: the settings the config store loads and keeps, and the flags the
 * dispatcher, the connection and the actions read and set.
 */
public final class PushConfig {
    /**
     * PushManager2 and PushDispatcher send nothing while this is null, and use its package name as
     * the broadcast target so events stay within the app.
     */
    public static Context context;
    public static Context appContext;
    public static String appId;
    public static String appIdParam;
    public static String appIdSuffix;
    public static String appKey;
    public static String appTag;
    public static String appVersion;
    public static String packageName;
    public static String pushAppId;
    public static String sdkVersion;
    public static String sdkType;
    public static String platform;
    public static String env;
    public static String cacheDir;
    public static String logPrefix;
    public static String serviceNameFile;
    public static String startExtra;
    public static String extraId;

    public static long clientId;
    /**
     * Sent as the state packet's sender and as the id of the online and offline events.
     */
    public static String endpoint;
    public static String lastEndpoint;
    /**
     * Also written into the content of the state packet Connector builds.
     */
    public static String sessionId;
    public static String deviceId;
    public static String deviceTag;
    public static String deviceInfo;
    public static String deviceInfoKey;
    public static String savedDeviceInfoKey;
    public static String deviceKey;
    public static String deviceMaker;
    public static String deviceSeed;
    public static String instanceId;
    public static String installToken;
    public static String registerToken;
    public static String brandToken;
    public static String extraToken;
    public static String vendorId;
    public static String vendorToken;
    public static String tags;
    public static String lastDimValue;
    public static String serverInfo;
    public static String secret;
    public static String cryptoKey;
    public static String dataKey;
    public static String storeKey;
    public static byte[] secretKey;
    public static byte[] storageKey;
    public static String blockedKeywords;
    public static String packageList;
    public static String packageRules;
    public static String primaryAlias;
    public static String primaryAltAlias;
    public static String primaryLabel;
    public static String secondaryAlias;
    public static String secondaryAltAlias;
    public static String secondaryLabel;
    public static String xfrPrimary;
    public static String xfrSecondary;
    public static String feedbackAction;
    public static String feedbackValue;
    public static String sendDate;
    /** The identity file (header, client id, endpoint, session id, device identifier), the device id file, and the identity file's header. */
    public static String identityFile;
    public static String deviceIdFile;
    public static String identityHeader;

    /**
     * PushManager2.resume repeats the online event only while this is true.
     */
    public static boolean online;
    public static boolean onlineNotified;
    /**
     * Starts true and goes into the state packet's content, so the client reports push as on until
     * something clears it.
     */
    public static boolean pushEnabled = true;
    public static boolean sdkEnabled = true;
    public static boolean serviceEnabled = true;
    public static boolean serviceStarted;
    public static boolean networkAvailable;
    public static boolean networkConnected;
    public static boolean autoReconnect = true;
    public static boolean autoRestart;
    /**
     * While true, CheckActions.perform does not connect even when there is no connection.
     */
    public static boolean stopped;
    public static boolean suspended;
    public static boolean disabled;
    /**
     * Set at the end of SessionManager.init, which returns at once when it is already true; until
     * then TaskProcessor queues each requested action, and process() runs the queued ones later.
     */
    public static boolean initialized;
    public static boolean idleTaskAdded;
    public static boolean reconnectTaskAdded;
    public static boolean reportPending;
    public static boolean syncNeeded;
    public static boolean logEnabled;
    public static boolean debugEnabled;
    public static boolean debugMode;

    public static int activeState;
    public static int aliasIndex;
    public static int pushMode;
    public static int rapidCheckCount;
    public static int retryCount;
    public static int screenState;
    public static int wifiState;
    public static int sendCount;
    public static int uploadCount;
    public static int feedbackCount;

    public static long checkDelay;
    public static long debugExpireTime;
    public static long debugUntil;
    public static long lastActive;
    public static long lastActiveTime;
    public static long lastCheckTime;
    public static long lastIntervalChangeTime;
    public static long lastRefreshTime;
    public static long lastReportTime;
    public static long lastRequestTime;
    public static long lastRunTime;
    public static long lastSendTime;
    public static long lastSyncTime;
    public static long lastUpdateTime;
    public static long lastUploadTime;
    public static long nextStartCoreTime;
    public static long reconnectInterval;
    /** When the last start was recorded for the report (records are at least a second apart). */
    public static long lastStartRecordTime;

    /** The push tasks received, by task id and message id joined. */
    public static final Map<String, PushTaskBean> taskBeans = new ConcurrentHashMap<>();
    /**
     * The same map object as taskBeans under another name, not a copy: a put or remove through
     * either shows in both.
     */
    public static final Map<String, PushTaskBean> taskCache = taskBeans;
    /** The notification id shown for each task id. */
    public static final Map<String, Integer> notificationIds = new HashMap<>();
    /** When each feedback was last sent, by its key. */
    public static final Map<String, Long> feedbackRecords = new HashMap<>();

    private PushConfig() {
    }

    public static void setClientId(long id) {
        clientId = id;
    }
}

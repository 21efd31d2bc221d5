/*
 * Collects client and device details and turns them into a JSON string. The constructor takes a
 * one-time snapshot from PushConfig, Build, the default Locale and the clock into public fields.
 * toJson then reads those fields, replaces nulls with empty strings, adds live values from
 * DeviceInfoUtils, ProcessUtils, PushEnvChecker and PrefsStore, and nests everything inside an
 * outer object that carries the timestamp. The constructor leaves deviceId null, so toJson sends
 * it as an empty string unless something assigns it first.
 */
package com.igexin.push.core.action;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsStore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId = StringDecoder._se_v1("").intern();
    public String channel;
    public String clientId;
    public String appKey;
    public String sdkVersion;
    public String pushAppId;
    public String extra;
    public String osVersion;
    public String brand;
    public String deviceId;
    public String sdkType;
    public long timestamp;
    public String platform;
    public String packageName;
    public String appVersion;
    public String model = Build.MODEL;
    public String manufacturer = Build.MANUFACTURER;
    public String language = java.util.Locale.getDefault().getLanguage();
    public String networkType;
    public String resolution;
    public String carrier;

    public ClientInfo() {
        // If PushConfig.appIdSuffix is set, appId becomes the base value plus a separator plus the
        // suffix. If it is null, appId keeps its base value.
        if (PushConfig.appIdSuffix != null) {
            appId = appId + StringDecoder._se_v1("").intern() + PushConfig.appIdSuffix;
        }
        channel = StringDecoder._se_v1("").intern();
        clientId = PushConfig.endpoint;
        appKey = PushConfig.appKey;
        sdkVersion = PushConfig.sdkVersion;
        pushAppId = PushConfig.pushAppId;
        extra = StringDecoder._se_v1("").intern();
        // osVersion is a fixed prefix followed by Build.VERSION.RELEASE, so the prefix is present
        // even when the release string is empty.
        osVersion = new StringBuilder(StringDecoder._se_v1("")
                .intern()).append(Build.VERSION.RELEASE).toString();
        brand = StringDecoder._se_v1("").intern();
        sdkType = PushConfig.sdkType;
        // Captured once here, so toJson reports when the object was built, not when it was
        // serialized.
        timestamp = System.currentTimeMillis();
        platform = PushConfig.platform;
        packageName = PushConfig.packageName;
        appVersion = PushConfig.appVersion;
    }

    /**
     * Each string field is null-guarded before put, because JSONObject.put with a null value
     * removes the key instead of storing it. The guard keeps every key present, with "" in place
     * of null. The key order here is only insertion order, and JSONObject does not promise to keep
     * it in output.
     */
    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        String pushAppIdLocal = clientInfo.pushAppId;
        if (pushAppIdLocal == null) {
            pushAppIdLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), pushAppIdLocal);

        String clientIdLocal = clientInfo.clientId;
        if (clientIdLocal == null) {
            clientIdLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), clientIdLocal);

        String appKeyLocal = clientInfo.appKey;
        if (appKeyLocal == null) {
            appKeyLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), appKeyLocal);

        String sdkVersionLocal = clientInfo.sdkVersion;
        if (sdkVersionLocal == null) {
            sdkVersionLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), sdkVersionLocal);

        String channelLocal = clientInfo.channel;
        if (channelLocal == null) {
            channelLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), channelLocal);

        String appIdLocal = clientInfo.appId;
        if (appIdLocal == null) {
            appIdLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), appIdLocal);

        jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        String brandLocal = clientInfo.brand;
        if (brandLocal == null) {
            brandLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), brandLocal);

        // A null sdkType still yields the prefix alone, so this entry is never empty just because
        // sdkType is missing.
        String sdkTypeLocal = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(clientInfo.sdkType == null ? "" : clientInfo.sdkType)
                .toString();
        jsonObject.put(StringDecoder._se_v1("").intern(), sdkTypeLocal);

        String platformLocal = clientInfo.platform;
        if (platformLocal == null) {
            platformLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), platformLocal);

        String packageNameLocal = clientInfo.packageName;
        if (packageNameLocal == null) {
            packageNameLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), packageNameLocal);

        String osVersionLocal = clientInfo.osVersion;
        if (osVersionLocal == null) {
            osVersionLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), osVersionLocal);

        String deviceIdLocal = clientInfo.deviceId;
        if (deviceIdLocal == null) {
            deviceIdLocal = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), deviceIdLocal);

        jsonObject.put(StringDecoder._se_v1("").intern(), DeviceInfoUtils.getCachedStringG());

        jsonObject.put(StringDecoder._se_v1("").intern(), DeviceInfoUtils.getCachedStringH());

        // TextUtils.isEmpty treats null and "" the same, and both become "".
        String appVersionLocal = TextUtils.isEmpty(clientInfo.appVersion) ? "" : clientInfo.appVersion;
        jsonObject.put(StringDecoder._se_v1("").intern(), appVersionLocal);

        String env = PushConfig.env;
        if (env == null) {
            env = "";
        }
        jsonObject.put(StringDecoder._se_v1("").intern(), env);

        // The mode entry is added only when it differs from PushConstants.DEFAULT_MODE_NAME, so
        // the default mode leaves no key at all.
        String activeMode = ProcessUtils.ServiceManager.getInstance().getMode(PushConfig.context).getName();
        if (!PushConstants.DEFAULT_MODE_NAME.equals(activeMode)) {
            jsonObject.put(StringDecoder._se_v1("").intern(), activeMode);
        }

        String processMode = ProcessUtils.getProcessMode(PushConfig.context);
        jsonObject.put(StringDecoder._se_v1("").intern(), processMode);

        // Sent as an int, 1 when the flag query returns true and 0 otherwise.
        int notificationBlockedLocal = PushEnvChecker.queryNotificationFlag(PushConfig.context) ? 1 : 0;
        jsonObject.put(StringDecoder._se_v1("").intern(), notificationBlockedLocal);

        // replaceAll treats its first argument as a regular expression and deletes every match
        // from the stored string before it is sent.
        String syncInfo = PrefsStore.getString(PushConfig.storeKey, "").replaceAll(StringDecoder._se_v1("").intern(), "");
        jsonObject.put(StringDecoder._se_v1("").intern(), syncInfo);

        // The outer object holds a fixed entry, the timestamp, and the inner object under the
        // literal empty-string key. Its toString is the method's result.
        JSONObject wrapper = new JSONObject();
        wrapper.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // Sent as a decimal string, not a number; for example, a timestamp of 12345 becomes
        // "12345".
        String timestamp = String.valueOf(clientInfo.timestamp);
        wrapper.put(StringDecoder._se_v1("").intern(), timestamp);
        wrapper.put("", jsonObject);

        return wrapper.toString();
    }
}

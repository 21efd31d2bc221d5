/*
 * Static helpers that read device properties and return plain values, never throwing to the
 * caller. The Android ID comes from secure settings through PushConfig.context and is kept in a
 * static field once read; the installed package list, Wi-Fi data, identifiers, attributes and a
 * stored value are each fetched through a DimManager request. getNormalizedBrand maps the
 * lowercased Build.BRAND to a command name, runs it through runShellCommand and keeps the output
 * in brandName. fetchAndStoreString compares each fetched value with PushConfig.lastDimValue and
 * queues a ConfigStore write only when it changes. On failure most getters fall back to "", null
 * or an empty list.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimConstants;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.util.log.LogUtil;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.ConfigValues;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.ConfigStore$22;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfoUtils {

    public static final String EMPTY_STRING = "";
    /**
     * Output of getNormalizedBrand; stays null for brands not in its map, so those calls repeat
     * the lookup each time.
     */
    private static String brandName;
    /**
     * Filled on first use by getCachedStringE; public, so other code can also overwrite it.
     */
    public static String cachedDeviceId;
    /**
     * Not assigned in this class; getCachedStringG returns it as is, null until something sets it.
     */
    public static String cachedAaid;
    public static String cachedOaid;

    public static String getDeviceIdentifier() {
        try {
            // PushConfig.context must be set first; a null context throws, which the catch below
            // turns into "".
            String id = Settings.Secure.getString(PushConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Maps null to "" so callers get a non-null string in every case.
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The device id, read once. */
    public static String getCachedStringE() {
        // A failed read yields "" rather than null, so a first failure is cached as "" and never
        // retried.
        if (cachedDeviceId == null) {
            cachedDeviceId = getDeviceIdentifier();
        }
        return cachedDeviceId;
    }

    public static String getCachedStringG() {
        return cachedAaid;
    }

    public static String getCachedStringH() {
        return cachedOaid;
    }

    public static int getTargetSdkVersion(Context context){
        // Stays 0 when the package lookup throws, so 0 means "unknown" to callers.
        int targetSdkVersion = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
        }
        return targetSdkVersion;
    }

    /**
     * Builds a command from two decoded prefixes plus fileName, runs it with Runtime.exec and
     * returns its standard output; defaultVal is returned only when starting the process or
     * reading throws.
     */
    private static String runShellCommand(String fileName, String defaultVal) {
        String exeDir = StringDecoder.decodeString("").intern();
        StringBuilder sb = new StringBuilder(exeDir)
                .append(StringDecoder.decodeString("").intern())
                .append(fileName);
        String exe = sb.toString();
        String name = defaultVal;
        try {
            Process process = Runtime.getRuntime().exec(exe);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Reset once the process starts, so a command that prints nothing returns "" rather
            // than defaultVal.
            name = "";
            while ( (line = br.readLine()) != null) {
                // Lines are joined with no separator, so output lines "a" and "b" give "ab".
                name += line;
            }
        } catch (Exception e) {
            return defaultVal;
        }
        return name;
    }


    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * Asks DimManager for the package list with both cache validity times set to 0; a null or
     * empty answer falls back to ConfigValues.packageListMode, where mode 2 tries the secondary
     * key, mode 4 the tertiary key, and 0 or any other value only logs.
     */
    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = (List<PackageInfo>) DimManager.getInstance().get(
                    new DimRequest.Builder().key(DimConstants.Keys.INSTALLED_PACKAGES)
                            .ramCacheValidTime(0L)
                            .storageCacheValidTime(0L)
                            .allowSysCall(AllowSysCall.ALL_ALLOW)
                            .build());
        } catch (Exception e) {
            // ignored
        }
        // A non-empty first answer skips every fallback request.
        if (packageInfos != null && packageInfos.size() != 0) {
            LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        } else {
            try {
                switch (ConfigValues.packageListMode) {
                    case 0:
                        LogUtil.log(StringDecoder.decodeString("").intern());
                        break;
                    case 2:
                        LogUtil.log(StringDecoder.decodeString("").intern());
                        packageInfos = (List<PackageInfo>) DimManager.getInstance().get(
                                new DimRequest.Builder().key(DimConstants.Keys.INSTALLED_PACKAGES_SECONDARY)
                                        .ramCacheValidTime(0L)
                                        .storageCacheValidTime(0L)
                                        .allowSysCall(AllowSysCall.ALL_ALLOW)
                                        .build());
                        break;
                    case 4:
                        LogUtil.log(StringDecoder.decodeString("").intern());
                        packageInfos = (List<PackageInfo>) DimManager.getInstance().get(
                                new DimRequest.Builder().key(DimConstants.Keys.INSTALLED_PACKAGES_TERTIARY)
                                        .ramCacheValidTime(0L)
                                        .storageCacheValidTime(0L)
                                        .allowSysCall(AllowSysCall.ALL_ALLOW)
                                        .build());
                        break;
                    default:
                        LogUtil.log(StringDecoder.decodeString("").intern());
                        break;
                }
            } catch (Exception e) {
                // ignored
            }
        }
        // Callers get an immutable empty list instead of null, so they can iterate without a null
        // check.
        if (packageInfos == null) {
            return Collections.emptyList();
        }
        return packageInfos;
    }

    private static boolean isAndroidTenOrLater() {
        // True for API level 29 and above.
        return Build.VERSION.SDK_INT > 28;
    }

    public static Pair<String,String> getWifiSsidAndBssid(){
        String ssid = null;
        String bssid = null;
        try {
            // A null or wrongly typed result throws inside the try, so the method then returns
            // null rather than a pair.
            WifiInfo wInfo = (WifiInfo) DimManager.getInstance().get(DimConstants.Keys.WIFI_INFO);
            ssid = wInfo.getSSID();
            bssid = wInfo.getBSSID();
            return Pair.create(ssid, bssid);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPrimaryIdentifier() {
        try {
            // Allows an expired cached value to be used as a reserve; any failure yields null. The
            // secondary and tertiary identifier getters below follow the same pattern.
            DimRequest
                    request =
                    new DimRequest.Builder().key(DimConstants.Keys.PRIMARY_IDENTIFIER)
                            .useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecondaryIdentifier() {
        try {
            DimRequest
                    request =
                    new DimRequest.Builder().key(DimConstants.Keys.SECONDARY_IDENTIFIER)
                            .useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTertiaryIdentifier() {
        try {
            DimRequest
                    request =
                    new DimRequest.Builder().key(DimConstants.Keys.TERTIARY_IDENTIFIER)
                            .useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPrimaryAttribute() {
        try {
            // Plain key lookup with no cache options; any exception, including a failed cast,
            // gives null.
            return (String) DimManager.getInstance().get(DimConstants.Keys.PRIMARY_ATTRIBUTE);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecondaryAttribute() {
        try {
            return (String) DimManager.getInstance().get(DimConstants.Keys.SECONDARY_ATTRIBUTE);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTertiaryAttribute() {
        try {
            return (String) DimManager.getInstance().get(DimConstants.Keys.TERTIARY_ATTRIBUTE);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<ScanResult> getScanResults() {
        try {
            // Null on failure, unlike getInstalledPackages, so callers must check for null.
            return (List<ScanResult>) DimManager.getInstance().get(DimConstants.Keys.WIFI_SCAN_RESULTS);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPrimaryAbi() {
        String cpuAbi = "";
        try {
            // An empty array, or a platform without SUPPORTED_ABIS, throws; catching Throwable
            // covers both and keeps the "" default.
            cpuAbi = Build.SUPPORTED_ABIS[0];
        } catch (Throwable ignore) {
        }
        return cpuAbi;
    }

    public static String getNormalizedBrand() {
        // Command name shared by several brands in the map below.
        String commonArg = StringDecoder.decodeString("").intern();

        //品牌以前获取过，直接返回

        if (!TextUtils.isEmpty(brandName)) {
            return brandName;
        } else {
            try {

                String brand = DeviceInfoUtils.getBrand();
                if (TextUtils.isEmpty(brand)) {
                    return "";
                }

                // The map keys must match this lowercased form exactly; no other normalising is
                // done.
                brand = brand.toLowerCase();
                // Rebuilt on every call that misses brandName, since only the command output is
                // kept.
                Map<String, String> nameMap = new HashMap<String, String>();

                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), commonArg);
                nameMap.put(StringDecoder.decodeString("").intern(), commonArg);
                nameMap.put(StringDecoder.decodeString("").intern(), commonArg);
                nameMap.put(StringDecoder.decodeString("").intern(), commonArg);
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), commonArg);
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                nameMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());

                // Brands absent from the map fall through to "" and leave brandName unset.
                if (nameMap.containsKey(brand)) {
                    String key = nameMap.get(brand);
                    // Keeps the command output; if it is "", the isEmpty check above makes the
                    // next call run the command again.
                    return brandName = runShellCommand(key, "");
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return "";
    }

    public static boolean isBrandInConfiguredList() {
        boolean result = false;
        try {
            // Splits the uppercased ConfigValues.brandList with the decoded string as a regex and
            // compares whole entries to the uppercased Build.BRAND; e.g. entries "FOO" and "BAR"
            // match brand "foo" but not " foo". A null list throws and is logged, giving false.
            List<String> BRANDS = Arrays.asList(ConfigValues.brandList.toUpperCase().split(StringDecoder.decodeString("").intern()));
            result = BRANDS.contains(Build.BRAND.toUpperCase());
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                    .append(ConfigValues.brandList)
                    .append(StringDecoder.decodeString("").intern())
                    .append(e.toString()).toString());
        }
        return result;
    }

    public static String fetchAndStoreString() {
        String dimData = null;
        try {
            // Both cache validity times are 0, as in getInstalledPackages.
            dimData = (String) DimManager.getInstance().get(
                    new DimRequest.Builder().key(DimConstants.Keys.STORED_VALUE)
                            .ramCacheValidTime(0L)
                            .storageCacheValidTime(0L)
                            .allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception e) {
            // ignored
        }
        // Empty or unchanged values are not stored again.
        if (!TextUtils.isEmpty(dimData) && !dimData.equals(PushConfig.lastDimValue)) {
            ConfigStore configStore = ConfigStore.getInstance();
            // Updated before the background task is queued, so a repeat of the same value on a
            // later call queues no second write.
            PushConfig.lastDimValue = dimData;
            // persist the new value in the background
            TaskExecutor.getInstance().execute(new ConfigStore$22(configStore, dimData), false, true);
        }
        // Returned even when null or unchanged; storage happens only as a side effect.
        return dimData;
    }
}

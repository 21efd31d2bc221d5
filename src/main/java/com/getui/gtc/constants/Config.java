/*
 * Loads the SDK's startup configuration and works out a device identifier that is kept in memory,
 * in DataStore and in an encrypted file. init first reads app meta-data into the server fields,
 * extras and appId, then hands three server groups to ServerManager. It then takes the first
 * non-empty ID from these sources in order: DataStore, the encrypted file, the cached ID, a legacy
 * ID, and finally a newly generated one. fetchId then asks ConfigFetcher for the current ID; the
 * result replaces gtcId, reaches registered callbacks if it changed, and is written back to both
 * stores. GtcProvider.context() must be usable before the class loads, because appId is set from
 * it.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.data.DataCenter;
import com.getui.gtc.data.DataStore;
import com.getui.gtc.b.a;
import com.getui.gtc.b.b;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.getui.gtc.util.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class Config {

    /**
     * Defaults to the package name when the class loads; init replaces it only when one of its
     * meta-data keys holds a non-empty value.
     */
    public static String appId = GtcProvider.context().getPackageName();

    // 服务器地址
    public static String primaryServers;
    /**
     * Set by init from meta-data. When a field stays null, split throws in init and that group
     * falls back to its built-in list.
     */
    public static String secondaryServers;
    public static String tertiaryServers;

    public static String sdkVersion = "1.0.0";
    // 上报与取号请求加密用的 RSA 公钥（X.509, Base64）及其编号
    public static String rsaPublicKey;
    public static String rsaKeyId;

    /**
     * Built-in defaults; init overwrites each one only with a non-empty meta-data value.
     */
    public static String extraOne = StringDecoder._se_v1("").intern();
    public static String extraTwo = StringDecoder._se_v1("").intern();

    /**
     * Volatile because the fetch result callback writes it and other code reads it, possibly on
     * another thread.
     */
    public static volatile String gtcId; // GTC ID
    public static String cachedId; // 缓存 ID
    public static String legacyId; // 历史 ID

    /**
     * Each callback is called once when it registers, and again only if the next fetch result
     * brings a different ID. The list is emptied after every fetch result.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();

    public static void init() {

        // Map keys for the three server groups, plus the separator used to split each server
        // string into a list.
        final String group_3 = StringDecoder._se_v1("").intern();
        final String group_2 = StringDecoder._se_v1("").intern();
        final String group_default = StringDecoder._se_v1("").intern();
        final String delimiter = StringDecoder._se_v1("").intern();

        // The whole meta-data read sits in one try. A failure such as the package lookup throwing
        // is logged, and the fields keep what they already held.
        try {
            Context context = GtcProvider.context();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaBundle = applicationInfo.metaData;
            if (metaBundle != null) {

                // The second key below fills tertiaryServers and the third fills secondaryServers.
                String servers1 = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(servers1)) {
                    primaryServers = servers1;
                }

                String servers2 = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(servers2)) {
                    tertiaryServers = servers2;
                }

                String servers3 = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(servers3)) {
                    secondaryServers = servers3;
                }

                String extraOneValue = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(extraOneValue)) {
                    extraOne = extraOneValue;
                }

                String extraTwoValue = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(extraTwoValue)) {
                    extraTwo = extraTwoValue;
                }

                // Nine keys are tried in a fixed order and the first non-empty value becomes
                // appId. For example, if the first four are empty and the fifth is set, the fifth
                // wins. If all nine are empty, appId stays as the package name.
                String appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(appIdOne)) {
                    appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(appIdOne)) {
                        appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern());
                        if (TextUtils.isEmpty(appIdOne)) {
                            appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern());
                            if (TextUtils.isEmpty(appIdOne)) {
                                if (!TextUtils.isEmpty(appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern()))) {
                                    appId = appIdOne;
                                } else if (!TextUtils.isEmpty(appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern()))) {
                                    appId = appIdOne;
                                } else if (!TextUtils.isEmpty(appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern()))) {
                                    appId = appIdOne;
                                } else if (!TextUtils.isEmpty(appIdOne = metaBundle.getString(StringDecoder._se_v1("").intern()))) {
                                    appId = appIdOne;
                                } else {
                                    String appId2 = metaBundle.getString(StringDecoder._se_v1("").intern());
                                    if (!TextUtils.isEmpty(appId2)) {
                                        appId = appId2;
                                    }
                                }
                            } else {
                                appId = appIdOne;
                            }
                        } else {
                            appId = appIdOne;
                        }
                    } else {
                        appId = appIdOne;
                    }
                } else {
                    appId = appIdOne;
                }
            }
        } catch (Throwable e) {
            Logger2.logError(e);
        }

        // 配置中心
        Map<String, List<String>> map = new HashMap<>();
        // A null field makes split throw a NullPointerException. The catch then stores the
        // built-in list for that group, so every group always gets some entry.
        try {
            map.put(group_default, Arrays.asList(primaryServers.split(delimiter)));
        } catch (Throwable e) {
            map.put(group_default, Arrays.asList(StringDecoder._se_v1("").intern().split(delimiter)));
        }
        try {
            map.put(group_2, Arrays.asList(secondaryServers.split(delimiter)));
        } catch (Throwable e) {
            map.put(group_2, Arrays.asList(StringDecoder._se_v1("").intern().split(delimiter)));
        }
        try {
            map.put(group_3, Arrays.asList(tertiaryServers.split(delimiter)));
        } catch (Throwable e) {
            map.put(group_3, Arrays.asList(StringDecoder._se_v1("").intern().split(delimiter)));
        }

        // The built-in map is registered before updateConfigServerMap runs, so that update has the
        // built-in servers to start from.
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();

        // 获取 GTC ID
        // 历史 ID
        if (TextUtils.isEmpty(Config.gtcId)) {
            Config.gtcId = DataCenter.Holder.getInstance().dataStore.gtcId;
            if (TextUtils.isEmpty(Config.gtcId)) {
                Config.gtcId = readCachedId();
            }
        }
        // 没有历史 ID，则准备设备 ID 相关参数
        if (TextUtils.isEmpty(Config.gtcId)) {

            // 缓存 ID
            if (TextUtils.isEmpty(Config.cachedId)) {
                Config.cachedId = DataCenter.Holder.getInstance().dataStore.cachedId;
            }
            String currentId;
            if (TextUtils.isEmpty(Config.cachedId)) {
                // LEGACY ID
                if (TextUtils.isEmpty(legacyId)) {
                    Context context = GtcProvider.context();
                    String tempLegacy = b.a(context);
                    if (TextUtils.isEmpty(tempLegacy)) {
                        // 从 SharePrefs 中获取 LEGACY ID
                        tempLegacy = context.getSharedPreferences(
                                StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE)
                                .getString(StringDecoder._se_v1("").intern(), null);
                    }
                    // The legacy ID comes from b.a first, then from SharedPreferences, then from
                    // a.a. The result may still be empty.
                    legacyId = TextUtils.isEmpty(tempLegacy) ? a.a(context) : tempLegacy;

                }
                // An existing legacy ID is preferred to generating a new one. The legacy ID is not
                // written to DataStore here.
                if (!TextUtils.isEmpty(legacyId)) {
                    currentId = legacyId;
                } else {
                    // 生成新的缓存 ID
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    long timeStamp = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String separator = StringDecoder._se_v1("").intern();
                    String digest = CryptoUtils.digest(uuid + separator + timeStamp +
                            separator + packageName);
                    sb.append(digest);
                    int lastChar = digest.charAt(digest.length() - 1);
                    if (lastChar < 0x10) {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    sb.append(Integer.toHexString(lastChar));

                    cachedId = sb.toString();
                    // 缓存新 ID
                    DataStore dataStore = DataCenter.Holder.getInstance().dataStore;
                    // The in-memory copy is updated only when save succeeds, so dataStore.cachedId
                    // reflects what was actually persisted.
                    if (dataStore.save(9, cachedId)) {
                        dataStore.cachedId = cachedId;
                    }
                    currentId = cachedId;
                }
            } else {
                currentId = cachedId;
            }
            // 拉取最新 ID
            Config.gtcId = currentId;
            fetchId(currentId);
        }

        // Logs whatever ID init ended with. This may be the local candidate rather than the
        // fetched one.
        String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(Config.gtcId).toString();
        Log.d(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * The callback gets the current gtcId immediately, which is null if init has not set it yet.
     * If onSuccess throws RemoteException, the callback is not added to the list.
     */
    public static void addCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(gtcId);
            callbacks.add(callback);
        }
    }

    /**
     * The callback's result always replaces gtcId and is persisted, even when it equals oldGtcId.
     * Only the notification depends on a change.
     */
    private static void fetchId(final String oldGtcId) {
        ConfigFetcher.fetchAsync(oldGtcId, new ConfigFetcher.ResultCallback() {
            @Override
            public void onResult(String newGtcId) {
                gtcId = newGtcId;
                // 如果 ID 变了则回调
                if (!TextUtils.equals(oldGtcId, newGtcId)) {
                    try {
                        Log.d(StringDecoder._se_v1("").intern()
                                , new StringBuilder(StringDecoder._se_v1("").intern()).append(Config.gtcId).toString());
                        // getCallbacks returns a raw List, hence the cast. An exception from one
                        // callback ends the loop, so later callbacks are skipped, and it is
                        // logged.
                        for (GtcIdCallback callback : (List<GtcIdCallback>) Config.getCallbacks()) {
                            callback.onSuccess(gtcId);
                        }
                    } catch (Throwable t) {
                        Logger2.logException(t);
                    }
                }
                // The list is cleared whether or not the ID changed, so each registration receives
                // at most one update after its initial call.
                Config.getCallbacks().clear();
                // 缓存最新 ID
                DataStore dataStore = DataCenter.Holder.getInstance().dataStore;
                if (dataStore.save(4, gtcId)) {
                    dataStore.gtcId = gtcId;
                }
                // 同时存进文件
                saveId(gtcId);
            }
        });
    }

    /**
     * Returns null when the file is missing or when reading or decrypting fails. Failures are
     * logged as warnings.
     */
    private static String readCachedId() {
        String cachedId = null;
        if (new File(getIdFilePath()).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                // The whole file is collected in 1024-byte chunks before decrypt, because decrypt
                // is given the complete byte array in one call.
                byte[] buffer = new byte[1024];
                fis = new FileInputStream(getIdFilePath());
                baos = new ByteArrayOutputStream();
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                cachedId = new String(
                        CryptoUtils.decrypt(baos.toByteArray())
                        , StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                Logger2.logWarning(e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    Logger2.logWarning(e);
                }
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    Logger2.logWarning(e);
                }
            }
        }
        return cachedId;
    }

    /**
     * Overwrites the file with the encrypted bytes of id, because FileOutputStream truncates it. A
     * null path or null id throws inside the try and is only logged.
     */
    public static void saveId(String id) {
        ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        FileOutputStream fos = null;
        try {
            if (writeLock.tryLock()) {
                File idFile = new File(getIdFilePath());
                // A missing file is created first. If createNewFile returns false, nothing is
                // written.
                if (idFile.exists() || idFile.createNewFile()) {
                    fos = new FileOutputStream(getIdFilePath());
                    byte[] content = id.getBytes(StringDecoder._se_v1("").intern());
                    fos.write(CryptoUtils.encrypt(content));
                }
            }
        } catch (Throwable throwable) {
            Logger2.logWarning(throwable);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                Logger2.logWarning(e);
            }
            writeLock.unlock();
        }
    }

    /**
     * The folder sits under GtcProvider's sdcard path and is created when absent. The file name
     * starts with the package name, so each app on the device has its own file. Returns null when
     * there is no context.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File idFolder = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!idFolder.exists()) {
                idFolder.mkdirs();
            }
            return idFolder.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so fetchId's clear empties the same list that
     * addCallback fills.
     */
    public static List getCallbacks() {
        return callbacks;
    }

}

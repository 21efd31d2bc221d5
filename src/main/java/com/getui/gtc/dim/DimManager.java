/*
 * Caches device-info values in memory and in a database table, and answers a request in tiers. It
 * tries memory if fresh enough, then the stored record if fresh enough, then a live system query
 * if the request allows it. Age limits come from the request, unless a policy stored by set gives
 * a limit for the key. A non-null system result goes through put, which updates memory, time and
 * table together. If every tier fails, the request may accept the stale value as a fallback.
 */
package com.getui.gtc.dim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.DimRecord;
import com.getui.gtc.dim.db.DimDatabase;
import com.getui.gtc.dim.db.DimTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device-info values by key: asks the system (package manager, Wi-Fi) when a request allows it and the
 * cached value is older than the request accepts; values the system does not give come from put().
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();
    /**
     * Values and times are written together, in put and on a storage hit. A value without a time
     * counts as absent.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, Long> times = new ConcurrentHashMap<>();
    /**
     * Policies by dim name, then key, to string value; filled only by set.
     */
    private final Map<String, Map<String, String>> policies = new ConcurrentHashMap<>();
    /**
     * Created and opened lazily by table().
     */
    private DimTable table;

    private DimManager() {
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        // Uses the builder defaults: 30-minute limits, system queries allowed, no stale fallback.
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        String key = request.key;
        if (key == null) {
            return null;
        }
        Object cached = values.get(key);
        Long time = times.get(key);
        // Example: with a 30-minute limit (1,800,000 ms), a value cached 20 minutes ago is
        // returned. One cached 31 minutes ago falls through to storage.
        if (cached != null && time != null && System.currentTimeMillis() - time <= validTime(key, request.ramCacheValidTime)) {
            return cached;
        }
        // 本地存储（加密）中的取值
        DimRecord record = table().getRecord(key);
        // The record time is when the record was written. A hit is copied into memory with that
        // original time, not now, so it keeps ageing from when it was stored.
        if (record != null && record.value != null && System.currentTimeMillis() - record.time <= validTime(key, request.storageCacheValidTime)) {
            values.put(key, record.value);
            times.put(key, record.time);
            return record.value;
        }
        // Only ALL_ALLOW lets the system be asked; any other value goes straight to the fallback.
        Object value = request.allowSysCall == AllowSysCall.ALL_ALLOW ? querySystem(key) : null;
        if (value != null) {
            // A null system result, from an unsupported key, a failure or no context, leaves both
            // caches untouched.
            put(key, value);
            return value;
        }
        // The fallback prefers the expired memory value and uses the stored record only when
        // memory had nothing.
        if (cached == null && record != null) {
            cached = record.value;
        }
        // Without useExpiredCacheForReserve, a miss in every tier returns null even if stale data
        // exists.
        return request.useExpiredCacheForReserve ? cached : null;
    }

    /** 服务端下发的采集策略：dim 项下 key 的取值（DimConfigLoader） */
    public void set(String dim, String key, String value) {
        // A null part is ignored; it does not remove an existing entry.
        if (dim == null || key == null || value == null) {
            return;
        }
        Map<String, String> policy = policies.get(dim);
        // The inner map for a dim is created when that dim gets its first key.
        if (policy == null) {
            policy = new ConcurrentHashMap<>();
            policies.put(dim, policy);
        }
        policy.put(key, value);
    }

    /** 采集策略（DimConfigLoader 经 set 下发）中该 key 的缓存有效期（毫秒）；没有时用请求给的 */
    private long validTime(String key, long requested) {
        try {
            // The limit is read from one fixed policy dim. A missing dim throws
            // NullPointerException, and a missing key or non-numeric text throws
            // NumberFormatException. Either way the requested limit is used instead.
            return Long.parseLong(policies.get(StringDecoder._se_v1("").intern()).get(key));
        } catch (Exception e) {
            return requested;
        }
    }

    /**
     * Synchronized, so concurrent first calls create and open only one table and database. The
     * database is opened with GtcProvider.context as it is at that first call.
     */
    private synchronized DimTable table() {
        if (table == null) {
            table = new DimTable();
            new DimDatabase().addTable(table).open(GtcProvider.context());
        }
        return table;
    }

    /** Stores a value got elsewhere (an id provider, the configuration). */
    public void put(String key, Object value) {
        // A null key or value is ignored. The stored time is now, which later age checks compare
        // against.
        if (key != null && value != null) {
            values.put(key, value);
            times.put(key, System.currentTimeMillis());
            table().putRecord(key, value);
        }
    }

    private static Object querySystem(String key) {
        Context context = GtcProvider.context();
        // Without a context nothing can be queried, so get moves on to its stale fallback.
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            switch (key) {
                case DimConstants.Keys.INSTALLED_PACKAGES:
                    return pm.getInstalledPackages(0);
                case DimConstants.Keys.INSTALLED_PACKAGES_SECONDARY: {
                    // Resolves activities that the home screen can launch. The seen set keeps a
                    // package with several launcher activities to a single entry.
                    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    List<PackageInfo> list = new ArrayList<>();
                    Set<String> seen = new HashSet<>();
                    for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                        if (seen.add(info.activityInfo.packageName)) {
                            addPackage(pm, list, info.activityInfo.packageName);
                        }
                    }
                    return list;
                }
                case DimConstants.Keys.INSTALLED_PACKAGES_TERTIARY: {
                    List<PackageInfo> list = new ArrayList<>();
                    // Every installed application is looked up again to get its PackageInfo.
                    for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                        addPackage(pm, list, info.packageName);
                    }
                    return list;
                }
                case DimConstants.Keys.WIFI_INFO:
                    // The connection info object is returned and cached as is.
                    return wifi(context).getConnectionInfo();
                case DimConstants.Keys.WIFI_SCAN_RESULTS:
                    return wifi(context).getScanResults();
                default:
                    return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    private static void addPackage(PackageManager pm, List<PackageInfo> list, String packageName) {
        try {
            list.add(pm.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // 已卸载的包跳过
        }
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}

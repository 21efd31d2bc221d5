/*
 * Computes a digest of an installed package's APK file and caches it at two levels: a per-process
 * map keyed by package name, and KeyValueStore strings keyed by a prefix plus the package name.
 * getPackageHash first trusts the in-memory entry if lastUpdateTime and versionCode match, then
 * compares a stored update fingerprint to decide whether the persisted hash is reused or the file
 * is digested again, and finally refreshes the in-memory entry.
 */
package com.huawei.updatesdk.cache.apk;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.storage.KeyValueStore;
import com.huawei.updatesdk.strings.lookup.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageHashCache {
    private static PackageHashCache instance;

    //key -> packagename
    private final Map<String, PackageHashEntry> entries = new HashMap<>();
    private PackageHashCache() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first callers all get
     * the same object.
     */
    public synchronized static PackageHashCache getInstance() {
        if(instance == null) {
            instance = new PackageHashCache();
        }

        return instance;
    }

    public String getPackageHash(PackageInfo packageInfo) {
        // Returns null without caching anything when there is no package name or APK path to key
        // or digest.
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return null;
        }

        PackageHashEntry entry = this.entries.get(packageInfo.packageName);
        // Reuse the in-memory entry while the package is unchanged
        if (entry != null && entry.getLastUpdateTime() == packageInfo.lastUpdateTime && entry.getVersionCode() == packageInfo.versionCode) {
            return entry.getHash();
        }

        // Fingerprint is lastUpdateTime, versionCode and packageName joined with no separator,
        // e.g. 1000, 42 and a.b give "100042a.b"; changing either number changes it.
        StringBuilder updateInfoBuilder = new StringBuilder();
        updateInfoBuilder.append(packageInfo.lastUpdateTime);
        updateInfoBuilder.append(packageInfo.versionCode);
        updateInfoBuilder.append(packageInfo.packageName);

        String updatePrefix = StringDecoder._se_v1("").intern();
        String updateKey = updatePrefix + packageInfo.packageName;

        String hashPrefix = StringDecoder._se_v1("").intern();
        String hashKey = hashPrefix + packageInfo.packageName;

        // Counts as updated when the stored fingerprint differs, including the first call when
        // none is stored; the new fingerprint is saved before hashing.
        boolean packageUpdated = !TextUtils.equals(updateInfoBuilder.toString(), KeyValueStore.getInstance().getString(updateKey));
        if (packageUpdated) {
            KeyValueStore.getInstance().putString(updateKey, updateInfoBuilder.toString());
        }

        String packageHash  = KeyValueStore.getInstance().getString(hashKey);
        // Recomputes when no hash is persisted or the package changed, and stores whatever
        // digestFile returns.
        if (TextUtils.isEmpty(packageHash) || packageUpdated) {
            String algorithm = StringDecoder._se_v1("").intern();
            packageHash = FileUtils.digestFile(packageInfo.applicationInfo.sourceDir, algorithm);
            KeyValueStore.getInstance().putString(hashKey, packageHash);
        }

        // Lets later calls with the same lastUpdateTime and versionCode return early without
        // touching storage.
        PackageHashEntry newEntry = new PackageHashEntry();
        newEntry.setHash(packageHash);
        newEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
        newEntry.setVersionCode(packageInfo.versionCode);
        this.entries.put(packageInfo.packageName, newEntry);

        return packageHash;
    }
}

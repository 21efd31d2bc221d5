package com.huawei.updatesdk.cache.apk;

/**
 * The digest of an installed package's APK, with the install state it was computed for.
 */
public class PackageHashEntry {
    public String hash;
    public long lastUpdateTime;
    public int versionCode;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}

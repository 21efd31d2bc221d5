package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to download: the package name the file is stored under, its https URL, size and hash.
 */
public class DownloadRequest {
    public String name;
    public String url;
    public int size;
    public String hash;

    public DownloadRequest(String name, String url, int size, String hash) {
        this.name = name;
        this.url = url;
        this.size = size;
        this.hash = hash;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}

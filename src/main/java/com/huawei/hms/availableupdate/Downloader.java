package com.huawei.hms.availableupdate;

/**
 * Downloads an update package and reports to a callback.
 */
public interface Downloader {
    void download(DownloadCallback callback, DownloadRequest request);

    void cancel();
}

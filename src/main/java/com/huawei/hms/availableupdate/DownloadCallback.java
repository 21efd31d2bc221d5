package com.huawei.hms.availableupdate;

import java.io.File;

/**
 * Receives a download's status codes (2000 done, 2100 progress, 2101 cancelled, 22xx failures) and its result.
 */
public interface DownloadCallback {
    void onProgress(int status, int received, int total, File file);

    void onResult(int status, DownloadRequest request);
}

package com.huawei.hms.availableupdate;

/**
 * A download stopped on purpose (cancelled). Not an IOException, so that it is not taken for a failure.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}

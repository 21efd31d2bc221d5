package com.huawei.hms.framework.network.grs.process;

/**
 * Receives each server response of a GRS query as it comes.
 */
public interface ResultCallback {
    void onResult(GrsResponse response);
}

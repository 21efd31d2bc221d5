package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.process.GrsResponse;

/**
 * Receives the outcome of an asynchronous GRS query: none (onNoResponse()) or the server's response.
 */
public interface GrsQueryCallback {
    void onNoResponse();

    void onResponse(GrsResponse response);
}

package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.process.GrsResponse;

/**
 * Receives the outcome of an asynchronous GRS query: none (a()) or the server's response.
 */
public interface b_2 {
    void a();

    void a(GrsResponse response);
}

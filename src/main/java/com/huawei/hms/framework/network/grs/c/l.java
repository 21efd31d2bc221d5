/*
 * Runnable counterpart of k: it runs one GRS query for the request manager on a pool thread. It
 * then gives the manager the parameters' tag and passes the result, together with the caller's
 * callback, to the manager.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.GrsQueryCallback;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.process.GrsQueryManager;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;

/**
 * An asynchronous GRS query run for the request manager; it hands the outcome to the callback.
 */
public class l implements Runnable {
    public final m manager;
    public final ServiceReport report;
    public final String service;
    public final CacheStorage storage;
    public final GrsQueryCallback callback;

    public l(m manager, ServiceReport report, String service, CacheStorage storage, GrsQueryCallback callback) {
        this.manager = manager;
        this.report = report;
        this.service = service;
        this.storage = storage;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The query is built exactly as in k: the report plus the manager's values, the service
        // name and the storage.
        GrsResponse response = new GrsQueryManager(report, m.b(manager)).query(m.a(manager), service, storage);
        // The tag is built with the same arguments as the cache keys, and it reaches the manager
        // before the outcome is delivered.
        manager.a(report.getBaseInfo().getGrsParasTag(false, true, report.getContext()));
        // The response may be null, and it goes to the manager together with the callback rather
        // than straight to the callback.
        m.a(manager, response, callback);
    }
}

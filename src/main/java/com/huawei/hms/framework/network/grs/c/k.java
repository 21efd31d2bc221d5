/*
 * Callable that runs one GRS query for the request manager on a pool thread. The query is built
 * from the report and the manager's state, and the manager is always called back with the
 * parameters' tag afterwards.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.process.GrsQueryManager;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;

import java.util.concurrent.Callable;

/**
 * A synchronous GRS query run for the request manager; it frees the parameters' tag when done.
 */
public class k implements Callable<GrsResponse> {
    public final m manager;
    public final ServiceReport report;
    public final String service;
    public final CacheStorage storage;

    public k(m manager, ServiceReport report, String service, CacheStorage storage) {
        this.manager = manager;
        this.report = report;
        this.service = service;
        this.storage = storage;
    }

    @Override
    public GrsResponse call() {
        try {
            // GrsQueryManager takes the report plus one value from the manager, and query takes a
            // second value together with the service name and storage.
            return new GrsQueryManager(report, m.b(manager)).query(m.a(manager), service, storage);
        } finally {
            // Because this is in a finally block, the manager receives the tag whether the query
            // returns or throws. The tag uses the same arguments as GrsClient and CacheManager, so
            // it names the same cache entry.
            manager.a(report.getBaseInfo().getGrsParasTag(false, true, report.getContext()));
        }
    }
}

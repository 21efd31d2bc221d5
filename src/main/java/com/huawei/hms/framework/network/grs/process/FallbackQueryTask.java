/*
 * Wraps one call of GrsQueryManager.queryOn as a Callable, so the query can be submitted to an
 * executor and its response read from the Future.
 */
package com.huawei.hms.framework.network.grs.process;

import com.huawei.hms.framework.network.grs.cache.CacheStorage;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs a GRS query (service level, then app level) on the executor.
 */
public class FallbackQueryTask implements Callable<GrsResponse> {
    public final GrsQueryManager manager;
    public final ExecutorService executorService;
    public final String serviceName;
    public final CacheStorage storage;

    /**
     * Captures the manager, executor, service name and storage; each call passes the same four
     * values again.
     */
    public FallbackQueryTask(GrsQueryManager manager, ExecutorService executorService, String serviceName,
        CacheStorage storage) {
        this.manager = manager;
        this.executorService = executorService;
        this.serviceName = serviceName;
        this.storage = storage;
    }

    @Override
    public GrsResponse call() {
        // Returns whatever queryOn returns for the captured values, including null, and lets any
        // exception it throws propagate.
        return GrsQueryManager.queryOn(manager, executorService, serviceName, storage);
    }
}

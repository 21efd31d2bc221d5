/*
 * Runs GRS server queries on a cached thread pool and keeps one pending Future per parameter tag,
 * so concurrent queries for the same tag can share one request. The synchronous method checks
 * connectivity and the tag's cache entry under lock c. It then reuses a pending Future when its
 * stored entry's b() returns true, or submits a new k task and records it, and waits on the
 * Future. The asynchronous path only hands an l task to the same executor. The static accessors
 * let other classes in this package reach the executor, the cache manager and the private callback
 * dispatch.
 */
package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.CacheStore;
import com.huawei.hms.framework.network.grs.GrsQueryCallback;
import com.huawei.hms.framework.network.grs.report.b;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m {
    /**
     * Cached pool: threads are created on demand and idle ones are reused, so parallel queries for
     * different tags do not queue behind each other.
     */
    private ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder.decodeString("").intern());

    /**
     * Stays null until a(CacheManager) is called; other classes in this package read it through
     * b(m).
     */
    private CacheManager cacheManager;

    // pending requests keyed by their GRS parameter tag
    private Map<String, b> b = new ConcurrentHashMap<String, b>(16);

    /**
     * Guards the check-then-submit sequence so two callers with the same tag cannot both submit a
     * task.
     */
    private final Object c = new Object();

    public static ExecutorService a(m manager) {
        return manager.a;
    }

    public static void a(m manager, GrsResponse result, GrsQueryCallback callback) {
        manager.a(result, callback);
    }

    public GrsResponse a(final ServiceReport serviceReport,
        final String service, final CacheStorage cacheStorage) {
        Logger.d(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + service);
        // This key picks both the CacheStore entry and the pending-task slot in b.
        String cacheTag = serviceReport.getBaseInfo()
            .getGrsParasTag(false, true, serviceReport.getContext());
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cacheTag);

        Future future;
        synchronized (c){
            //return null when there is no connectivity
            if (!NetworkUtil.isNetworkAvailable(serviceReport.getContext())) {
                return null;
            }
            CacheStore.CacheEntry cacheEntry =
                CacheStore.getCache(cacheTag);
            b task = b.get(cacheTag);
            if (task != null && task.b()) {
                future = task.a();
            } else {
                // A valid cached entry means no network fetch; null here, as for no network or a
                // failed wait, tells the caller there is no fresh server response.
                if (cacheEntry != null && cacheEntry.isValid()) {
                    return null;
                }
                Logger.d(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern());

                future = a.submit(new k(this, serviceReport, service, cacheStorage));
                // Overwrites any earlier entry for this tag whose b() returned false.
                b.put(cacheTag, new b(future));
            }
        }
        // blocking
        try {
            // Waiting outside the lock lets queries for other tags proceed, while callers that
            // share a Future all wait on it and receive the same response.
            return (GrsResponse) future.get();

        } catch (CancellationException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        }

        // Reached after any of the three caught exceptions, so the caller cannot tell
        // cancellation, task failure and interruption apart.
        return null;
    }

    public void a(ServiceReport serviceReport,
        GrsQueryCallback callback, String service, CacheStorage cacheStorage) {
        // Returns at once; the l task gets the response and the callback, which this class
        // delivers through the static a(m, GrsResponse, GrsQueryCallback).
        a.execute(new l(this, serviceReport, service, cacheStorage, callback));
    }

    /**
     * A null callback is ignored; otherwise a null result calls onNoResponse and any other result
     * calls onResponse.
     */
    private void a(GrsResponse result, GrsQueryCallback callback) {
        if (callback != null) {
            final String tag = StringDecoder.decodeString("").intern();

            if (result == null) {
                Logger.v(tag,StringDecoder.decodeString("").intern());
                callback.onNoResponse();
            } else {
                Logger.v(tag,StringDecoder.decodeString("").intern() );
                callback.onResponse(result);
            }
        }
    }

    public void a(CacheManager localConfig) {
        this.cacheManager = localConfig;
    }

    public static CacheManager b(m manager) {
        return manager.cacheManager;
    }

    /**
     * Removing the entry under the same lock means the next query for this key submits a new task
     * instead of reusing the old Future.
     */
    public void a(String grsParasKey) {
        synchronized (c) {
            b.remove(grsParasKey);
        }
    }
}

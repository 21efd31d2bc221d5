package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.a.a;
import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.report.b;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m {
    private ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder.decodeString("").intern());

    private a d_3;

    // pending requests keyed by their GRS parameter tag
    private Map<String, b> b = new ConcurrentHashMap<String, b>(16);

    private final Object c = new Object();

    public static ExecutorService a(m manager) {
        return manager.a;
    }

    public static void a(m manager, f result, b_2 callback) {
        manager.a(result, callback);
    }

    public f a(final com.huawei.hms.framework.network.grs.c.b.c serviceReport,
        final String service, final com.huawei.hms.framework.network.grs.a.c cacheStorage) {
        Logger.d(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + service);
        String cacheTag = serviceReport.b()
            .getGrsParasTag(false, true, serviceReport.a());
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cacheTag);

        Future future;
        synchronized (c){
            //return null when there is no connectivity
            if (!NetworkUtil.isNetworkAvailable(serviceReport.a())) {
                return null;
            }
            com.huawei.hms.framework.network.grs.d.d.a cacheEntry =
                com.huawei.hms.framework.network.grs.d.d.a(cacheTag);
            b task = b.get(cacheTag);
            if (task != null && task.b()) {
                future = task.a();
            } else {
                if (cacheEntry != null && cacheEntry.a()) {
                    return null;
                }
                Logger.d(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern());

                future = a.submit(new k(this, serviceReport, service, cacheStorage));
                b.put(cacheTag, new b(future));
            }
        }
        // blocking
        try {
            return (f) future.get();

        } catch (CancellationException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder.decodeString("").intern(),StringDecoder.decodeString("").intern(), e);
        }

        return null;
    }

    public void a(com.huawei.hms.framework.network.grs.c.b.c serviceReport,
        b_2 callback, String service, com.huawei.hms.framework.network.grs.a.c cacheStorage) {
        a.execute(new l(this, serviceReport, service, cacheStorage, callback));
    }

    private void a(f result, b_2 callback) {
        if (callback != null) {
            final String tag = StringDecoder.decodeString("").intern();

            if (result == null) {
                Logger.v(tag,StringDecoder.decodeString("").intern());
                callback.a();
            } else {
                Logger.v(tag,StringDecoder.decodeString("").intern() );
                callback.a(result);
            }
        }
    }

    public void a(a localConfig) {
        this.d_3 = localConfig;
    }

    public static a b(m manager) {
        return manager.d_3;
    }

    public void a(String grsParasKey) {
        synchronized (c) {
            b.remove(grsParasKey);
        }
    }
}

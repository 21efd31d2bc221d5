/*
 * Carries everything needed for one request to one GRS server URL: the URL, its index, a result
 * callback, the context, the service name, the query parameters and an optional storage.
 * toCallable() turns these into the request object that actually runs.
 */
package com.huawei.hms.framework.network.grs.process;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.c.i;
import com.huawei.hms.framework.network.grs.c.j;

import java.util.concurrent.Callable;

/**
 * One request to one GRS server URL: a POST of the stored service list when a storage is given, else a GET.
 */
public class GrsBaseTask {
    public final String url;
    public final int index;
    public final ResultCallback callback;
    public final Context context;
    public final String serviceName;
    public final GrsBaseInfo baseInfo;
    public final CacheStorage storage;

    public GrsBaseTask(String url, int index, ResultCallback callback, Context context, String serviceName,
        GrsBaseInfo baseInfo, CacheStorage storage) {
        this.url = url;
        this.index = index;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.storage = storage;
    }

    /**
     * The getters map as follows: a returns the callback, b the context, c the URL, d the index, e
     * the service name, f the storage and g the parameters.
     */
    public ResultCallback a() {
        return callback;
    }

    public Context b() {
        return context;
    }

    public String c() {
        return url;
    }

    public int d() {
        return index;
    }

    public String e() {
        return serviceName;
    }

    public CacheStorage f() {
        return storage;
    }

    public GrsBaseInfo g() {
        return baseInfo;
    }

    /**
     * A non-null storage selects j, which also receives the storage; otherwise i is built from the
     * other six values. Both get the same URL, index, callback, context, service and parameters.
     */
    public Callable<GrsResponse> toCallable() {
        if (storage != null) {
            return new j(url, index, callback, context, serviceName, baseInfo, storage);
        }
        return new i(url, index, callback, context, serviceName, baseInfo);
    }
}

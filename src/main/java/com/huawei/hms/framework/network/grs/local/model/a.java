/*
 * Holds the app's local GRS configuration: its app name, its cache lifetime and a concurrent map
 * of its services by name.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local GRS configuration of the app: its name, cache lifetime and its services by name.
 */
public class a {
    public String appName;
    public long cacheControl;
    /**
     * ConcurrentHashMap forbids null keys and values, which is why the accessors below check for
     * null first.
     */
    public final Map<String, c> services = new ConcurrentHashMap<String, c>(16);

    public void b(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void a(long cacheControl) {
        this.cacheControl = cacheControl;
    }

    /**
     * The cache lifetime is 0 until a(long) sets it.
     */
    public long a() {
        return cacheControl;
    }

    /**
     * A null name returns null, and so does a name with no service.
     */
    public c a(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    /**
     * A null name or a null service is ignored, so earlier entries are kept; a repeated name
     * replaces the earlier service.
     */
    public void a(String serviceName, c service) {
        if (serviceName != null && service != null) {
            services.put(serviceName, service);
        }
    }
}

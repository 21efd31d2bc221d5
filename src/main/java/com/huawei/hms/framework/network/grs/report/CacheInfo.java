package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * The GRS server list read from the app's assets: the server URLs, the path formats of the app-level and
 * service-level queries and the query timeout.
 */
public class CacheInfo {
    public List<String> urls;
    public String appNameFormat;
    public String serviceSuffix;
    public int timeoutSeconds = 10;

    public void a(List<String> urls) {
        this.urls = urls;
    }

    public void b(String appNameFormat) {
        this.appNameFormat = appNameFormat;
    }

    public void a(String serviceSuffix) {
        this.serviceSuffix = serviceSuffix;
    }

    public void a(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getAppNameFormat() {
        return appNameFormat;
    }

    public String getServiceSuffix() {
        return serviceSuffix;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
}

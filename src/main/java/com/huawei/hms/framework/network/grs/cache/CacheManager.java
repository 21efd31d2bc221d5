package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.c.m;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;

/**
 * The GRS caches of the app: the server replies with their expiry (preferences), the list of services asked
 * for (storage), and the request manager that saves what the servers answer here.
 */
public class CacheManager {
    public static final String PREFERENCES_NAME = "grs_cache";
    public static final String STORAGE_NAME = "grs_services";
    public static final String EXPIRE_SUFFIX = "time";

    public final CacheStorage preferences;
    public final CacheStorage storage;
    public final m requestManager;

    public CacheManager(Context context) {
        this.preferences = new CacheStorage(context, PREFERENCES_NAME);
        this.storage = new CacheStorage(context, STORAGE_NAME);
        this.requestManager = new m();
        this.requestManager.a(this);
    }

    public CacheStorage getPreferences() {
        return preferences;
    }

    public CacheStorage getStorage() {
        return storage;
    }

    public m getRequestManager() {
        return requestManager;
    }

    /** Keeps a successful reply's body and expiry under the parameters' tag. */
    public void save(GrsBaseInfo baseInfo, GrsResponse response, Context context, ServiceReport report) {
        if (response == null || response.getBody() == null) {
            return;
        }
        String tag = baseInfo.getGrsParasTag(false, true, context);
        preferences.putString(tag, response.getBody());
        preferences.putString(tag + EXPIRE_SUFFIX, response.getExpireTime());
    }
}

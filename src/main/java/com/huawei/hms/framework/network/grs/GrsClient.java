/*
 * Resolves a service address for one set of query parameters in three steps. First it checks the
 * server reply cached in preferences under the parameters' tag. If that reply has no address or
 * has expired, it asks the request manager for a fresh response. If that still gives no address,
 * it reads the local configuration. The constructor wires these parts together, and it also
 * registers the local parser under the package name so that ConfigLoader can find it.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.loader.ConfigLoader;
import com.huawei.hms.framework.network.grs.loader.GrsJsonParser;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpireUtils;

/**
 * Looks up a service's address: in the cached server reply, else from the GRS servers, else in the app's
 * local configuration.
 */
public class GrsClient {
    public final Context context;
    public final GrsBaseInfo baseInfo;
    public final CacheManager cacheManager;
    public final GrsJsonParser localConfig;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // The application context is kept, so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.baseInfo = baseInfo;
        this.cacheManager = new CacheManager(this.context);
        this.localConfig = new GrsJsonParser(this.context, true);
        this.localConfig.a(baseInfo);
        // Registration is keyed by package name, so a later client built for the same package
        // replaces this parser in ConfigLoader.
        ConfigLoader.register(this.context.getPackageName(), this.localConfig);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        // The tag is package#appName#serCountry#regCountry#issueCountry, for example
        // "com.example#app#CN#CN#CN". CacheManager.save uses the same arguments, so both refer to
        // the same entry.
        String tag = baseInfo.getGrsParasTag(false, true, context);
        String cached = cacheManager.getPreferences().getString(tag, "");
        String url = GrsUrlBuilder.getUrl(cached, serviceName, key);
        // The cached address is used only when it is non-empty and its stored expiry, 0 when none
        // is stored, is not yet past.
        if (!TextUtils.isEmpty(url) && !ExpireUtils.isExpired(expireTime(tag))) {
            return url;
        }
        ServiceReport report = new ServiceReport(baseInfo, context);
        report.addItem(serviceName);
        GrsResponse response = cacheManager.getRequestManager().a(report, serviceName, cacheManager.getStorage());
        if (response != null) {
            // If no response arrives, url keeps whatever the cached body gave, even when that
            // entry has expired.
            url = GrsUrlBuilder.getUrl(response.getBody(), serviceName, key);
        }
        if (TextUtils.isEmpty(url)) {
            url = localConfig.a(context, cacheManager, baseInfo, serviceName, key, false);
        }
        return url;
    }

    /**
     * Reads the expiry stored under the tag followed by "time", the key CacheManager.save writes.
     * A missing or unparsable value gives 0.
     */
    public final long expireTime(String tag) {
        try {
            return Long.parseLong(cacheManager.getPreferences().getString(tag + CacheManager.EXPIRE_SUFFIX, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

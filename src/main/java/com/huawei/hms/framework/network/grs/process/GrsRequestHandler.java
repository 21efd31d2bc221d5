/*
 * Returns the server address for one configured item, using a cached response when it is still
 * usable and the network otherwise. The cache manager's preferences hold the last response text
 * and its expiry time, and the address is pulled from that text with GrsUrlBuilder. When the
 * address is empty or the expiry has passed, a service report is built and merged into the report
 * kept in the cache storage. The request then goes to the cache manager's request manager, either
 * waiting for the new response or sent without waiting. The three collaborators passed to the
 * constructor are shared by every call.
 */
package com.huawei.hms.framework.network.grs.process;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsUrlBuilder;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpireUtils;

import org.json.JSONException;

public class GrsRequestHandler {
    private Context context;
    private GrsBaseInfo baseInfo;
    private CacheManager cache;

    public GrsRequestHandler(Context appContext, CacheManager paramCache, GrsBaseInfo grsBaseInfo) {
        context = appContext;
        baseInfo = grsBaseInfo;
        cache = paramCache;
    }

    /**
     * Query Address
     *
     * @param grsNeedAsync true to wait for the server query when the cached address is missing or expired,
     *                     false to start that query in the background
     * @return the address, which may be empty
     */
    public String queryAddress(boolean grsNeedAsync) {

        String cachedResponse = cache.getPreferences().getString(StringDecoder._se_v1("").intern(), "");
        String itemName = StringDecoder._se_v1("").intern();
        String subKey = StringDecoder._se_v1("").intern();
        String serverAddress = GrsUrlBuilder.getUrl(cachedResponse, itemName, subKey);
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + serverAddress);
        // expires starts at 0, so a missing, non-matching or unparsable expiry string reaches
        // ExpireUtils.isExpired as 0.
        long expires = 0L;
        String expireTime = cache.getPreferences().getString(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
        // The string is parsed only when it is non-empty and matches the configured pattern; a
        // parse failure is logged and leaves expires at 0.
        if (!TextUtils.isEmpty(expireTime) && expireTime.matches(StringDecoder._se_v1("").intern())) {
            try {
                expires = Long.parseLong(expireTime);
            } catch (NumberFormatException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
        // The network is used only when the cached address is empty or expired; otherwise the
        // cached address is returned as is and nothing is written.
        if (TextUtils.isEmpty(serverAddress) || ExpireUtils.isExpired(expires)) {
            ServiceReport report = new ServiceReport(baseInfo, context);
            report.addItem(itemName);
            CacheStorage storage = cache.getStorage();
            // With no storage, no report is kept and the null storage is still passed on to the
            // request manager below.
            if (storage != null) {
                String reportKey = StringDecoder._se_v1("").intern();
                String oldReport = storage.getString(reportKey, "");
                String newReport = null;
                try {
                    // On a JSONException newReport stays null, so the check below skips the write
                    // and the report already stored is kept.
                    newReport = com.huawei.hms.framework.network.grs.c.n.a(oldReport, report.buildReport());
                } catch (JSONException e) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                }

                if (!TextUtils.isEmpty(newReport)) {
                    storage.putString(reportKey, newReport);
                }
            }
            // In the waiting branch the address is replaced only when a response comes back; a
            // null response returns the stale or empty cached address.
            if (grsNeedAsync) {
                GrsResponse response = cache.getRequestManager().a(report, itemName, storage);
                if (response != null) {
                    serverAddress = GrsUrlBuilder
                        .getUrl(response.getBody(), itemName, subKey);
                }
                Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + serverAddress);
            } else {
                Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The request is started without waiting, so this call returns the stale or empty
                // cached address and any new result lands in the cache for later calls.
                cache.getRequestManager().a(report, null, itemName, storage);
            }
        }
        return serverAddress;
    }

}

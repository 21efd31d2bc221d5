/*
 * Resolves a server URL for the update service and refreshes a stored value at most about once a
 * day. b(Context) asks GrsClient for a URL using the country from f.e().a(), and falls back to the
 * subclass's a(Context) when no country is set, the lookup throws or it yields nothing. c() checks
 * the stored timestamp under the key from b(), hands a fresh stored string to f.e() and otherwise
 * starts task d, waiting up to one second for it.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.otaupdate.f;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class a {
    /**
     * Default false; the value is passed to the h.b.a check that gates refreshing, and subclass b
     * returns true.
     */
    public boolean d() {
        return false;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void a(String url) {
    }

    public abstract void a(List<String> list);

    public abstract String b();

    public abstract String a(Context context);

    public abstract String a();

    /**
     * Gives true only when the h.b.a check passes and the stored time is at least a day away from
     * now.
     */
    private boolean b(Context context, String key) {
        if (!com.huawei.updatesdk.b.h.b.a(context, key, d())) {
            return false;
        }
        long savedTime = com.huawei.updatesdk.service.storage.KeyValueStore.getInstance().getLong(key);
        // within a day the stored value is used instead of a new query
        if (Math.abs(System.currentTimeMillis() - savedTime) >= 86400000) {
            return true;
        }
        f.e().a(com.huawei.updatesdk.service.storage.KeyValueStore.getInstance().getString(key));
        return false;
    }

    private String a(Context context, String country) {
        String url;
        String tag = StringDecoder._se_v1("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            // Catching Throwable turns any failure of the GRS call, errors included, into null so
            // that the fallback below runs.
            url = new GrsClient(context, grsBaseInfo).synGetGrsUrl(a(), StringDecoder._se_v1("").intern());
        } catch (Throwable throwable) {
            com.huawei.updatesdk.log.SdkLog.logWarn(tag, StringDecoder._se_v1("").intern() + throwable.toString());
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            com.huawei.updatesdk.log.SdkLog.logInfo(tag, StringDecoder._se_v1("").intern());
            return a(context);
        }
        // Only the part of the URL before its first '.' is written to the log.
        com.huawei.updatesdk.log.SdkLog.logInfo(tag, StringDecoder._se_v1("").intern() + b(url));
        return url;
    }

    // keeps only the part before the first '.' for logging
    private String b(String url) {
        if (url == null) {
            return null;
        }
        try {
            // If there is no '.', indexOf returns -1, substring throws and the catch returns null;
            // for "abc.def" the result is "abc".
            return url.substring(0, url.indexOf(46));
        } catch (Exception e) {
            String message = e.toString();
            com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }

    public String b(Context context) {
        String country = f.e().a();
        if (TextUtils.isEmpty(country)) {
            com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return a(context);
        }
        return a(context, country);
    }

    public void c() {
        Context context = com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance().getContext();
        String key = b();
        if (!b(context, key)) {
            return;
        }
        AsyncTask<Void, Void, String> queryTask = new d(String.format(Locale.ROOT, StringDecoder._se_v1("").intern(), key), key);
        // Each call creates its own single-thread executor for the task.
        queryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        try {
            // Waits at most 1000 ms; on a timeout the exception is logged and c() returns without
            // cancelling the task, which may still finish later.
            queryTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            com.huawei.updatesdk.log.SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}

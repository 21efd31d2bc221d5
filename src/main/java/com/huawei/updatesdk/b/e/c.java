/*
 * Obtains one string value and caches it in a static field shared by every instance. a(List) fills
 * the cache only while it is empty. It first builds the value with ServiceVerifyKit from the app
 * context, an activity intent, resource ids looked up for the given domains and entries from the
 * SDK config. If that gives nothing, it falls back to a server request with retry and reads the
 * value from the response. a(String) overwrites the cache directly, and b() returns it, which is
 * null until one of these paths sets it.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.ArrayList;
import java.util.List;

public class c extends a {

    /**
     * Static, so a value set through any instance is seen by all of them, and once it is non-empty
     * a(List) skips every lookup.
     */
    private static String cachedValue;

    /**
     * Returns null if any step throws, because the catch only logs the error and the variable
     * keeps its initial null.
     */
    private String buildVerifyToken(List<String> domains) {
        String tokenValue = null;
        String tag = StringDecoder._se_v1("")
                .intern();
        try {
            Context appContext = com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent launchIntent = new Intent(StringDecoder._se_v1("")
                    .intern());
            // The builder is bound to the context and to the intent as an activity component
            // before any ids or config entries are added.
            builder.c(appContext).e(launchIntent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            if (!com.huawei.updatesdk.util.FormatUtils.isEmpty(domains)) {
                List<String> validIds = new ArrayList<>();
                for (String domain : domains) {
                    // Domains whose lookup gives an empty or null id are dropped, and builder.d
                    // runs only if at least one id remains, so a null or empty list adds nothing.
                    String resId = com.huawei.updatesdk.b.h.b.c(appContext, domain);
                    if (!TextUtils.isEmpty(resId)) {
                        validIds.add(resId);
                    }
                }
                if (!com.huawei.updatesdk.util.FormatUtils.isEmpty(validIds)) {
                    builder.d(validIds);
                }
            }
            com.huawei.updatesdk.b.c.c sdkConfig = com.huawei.updatesdk.b.c.b.a();
            // Each entry from the config's g() list is added paired with the same sdkConfig.a()
            // value.
            for (String domain : sdkConfig.g()) {
                builder.a(sdkConfig.a(), domain);
            }
            tokenValue = builder.b();
            com.huawei.updatesdk.log.SdkLog.logInfo(tag, StringDecoder._se_v1("")
                    .intern() + tokenValue);
        } catch (Throwable err) {
            com.huawei.updatesdk.log.SdkLog.logWarn(tag, StringDecoder._se_v1("")
                    .intern() + err.toString());
        }
        return tokenValue;
    }

    private void loadAppInfo() {
        // The server URL comes from a(Context) and is set before the request is built.
        com.huawei.updatesdk.support.engine.factory.bean.Request.setServerUrl(a(com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance().getContext()));
        com.huawei.updatesdk.service.appmgr.bean.a reqBean = new com.huawei.updatesdk.service.appmgr.bean.a(null);
        com.huawei.updatesdk.factory.RequestTask task = new com.huawei.updatesdk.factory.RequestTask(reqBean, null);
        com.huawei.updatesdk.support.engine.factory.bean.BaseBean result = task.requestWithRetry();
        // Only a result that reports success through f() is read, and the cast assumes it is the
        // app-manager response type; otherwise the cache stays as it was.
        if (result.f()) {
            com.huawei.updatesdk.service.appmgr.bean.b appResp = (com.huawei.updatesdk.service.appmgr.bean.b) result;
            com.huawei.updatesdk.service.appmgr.bean.c appInfo = appResp.g();
            StringBuilder sb = new StringBuilder();
            if (appInfo != null) {
                // When the response has no app info, the cache is left unchanged and the whole
                // response is logged instead.
                cachedValue = appResp.g().d();
                sb.append(StringDecoder._se_v1("").intern())
                        .append(cachedValue);
            } else {
                sb.append(StringDecoder._se_v1("").intern())
                        .append(appResp.toString());
            }
            com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(),
                    sb.toString());
        }
    }

    @Override
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String a(Context appContext) {
        return com.huawei.updatesdk.util.ResourceUtils.getStringOrEmpty(appContext,
                StringDecoder._se_v1("").intern());
    }

    @Override
    public void a(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern())
                .append(url);
        com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(), sb.toString());
        // Overwrites the cache whatever it holds, unlike a(List), which fills it only when it is
        // empty.
        cachedValue = url;
    }

    @Override
    public void a(List<String> domains) {
        // A non-empty value from any earlier source wins, so repeated calls are cheap.
        if (!TextUtils.isEmpty(cachedValue)) {
            return;
        }
        cachedValue = buildVerifyToken(domains);
        // Fall back to the server lookup when service verification gives no result.
        if (TextUtils.isEmpty(cachedValue)) {
            loadAppInfo();
        }
        // Logs even when both paths fail, in which case the logged value is null.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern())
                .append(cachedValue);
        com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(), sb.toString());
    }

    @Override
    public String b() {
        // Null until a(List) or a(String) has set a value.
        return cachedValue;
    }
}

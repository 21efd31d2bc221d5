/*
 * Builds GRS query URLs from cached configuration and queries them on a thread pool, trying
 * service-level URLs first and switching to app-level URLs when the answer is 404 or 401. The
 * constructor fills two index-aligned URL lists. queryUrls submits one GrsBaseTask per URL,
 * passing this manager as the ResultCallback, and waits on each in turn. onResult gathers every
 * response and keeps the first success, saves it through the CacheManager, and cancels the other
 * futures. The futures, results and lastResult fields are shared between the waiting thread and
 * onResult.
 */
package com.huawei.hms.framework.network.grs.process;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.loader.ConfigLoader;
import com.huawei.hms.framework.network.grs.local.model.a;
import com.huawei.hms.framework.network.grs.report.CacheInfo;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.CacheStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * One instance serves one query, because futures, results and lastResult accumulate and are never
 * reset except for the clear before the app-level pass.
 */
public class GrsQueryManager implements ResultCallback {
    private static final String TAG = "";
    // 从缓存加载的服务器配置
    private CacheInfo config;
    // 查询的请求信息
    private ServiceReport requestParams;
    // GRS请求的基础参数
    private GrsBaseInfo baseInfo;
    // GRS服务请求的上下文
    private Context context;
    // 所有异步查询返回的Future对象
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();
    // 所有异步查询返回的GrsResponse对象
    private ArrayList<GrsResponse> results = new ArrayList<GrsResponse>();
    // 本次查询的上报数据
    private JSONArray reportData = new JSONArray();
    // 应用级别的查询URL列表
    private ArrayList<String> appUrls = new ArrayList<String>();
    // 服务级别的查询URL列表，优先使用该列表进行查询
    private ArrayList<String> serviceUrls = new ArrayList<String>();
    // 单次查询的超时时间(单位：秒)
    private long timeoutSeconds = 1;
    /**
     * Holds the first successful response seen by onResult; once it is set, later callbacks are
     * only appended to results.
     */
    private GrsResponse lastResult;
    private CacheManager listener;

    /**
     * Throws IllegalArgumentException from buildUrls when the configuration lists more than 10
     * URLs.
     */
    public GrsQueryManager(ServiceReport paramsIn, CacheManager listener) {
        this.requestParams = paramsIn;
        this.baseInfo = paramsIn.getBaseInfo();
        this.context = paramsIn.getContext();
        this.listener = listener;
        buildUrls();
    }

    /**
     * Returns the last response obtained, which may be null or unsuccessful when every URL fails
     * or times out.
     */
    private GrsResponse queryUrls(ExecutorService executorService, ArrayList<String> urls, String serviceName, CacheStorage listener) {
        GrsResponse resp = null;
        // For example, with three URLs that each time out after timeoutSeconds (1 s), the three
        // tasks are submitted about one second apart and all stay pending for the second loop.
        for (int i = 0; i < urls.size(); ++i) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                // 跳过为空的url
                continue;
            }
            // Future局部变量，保存执行的结果
            Future<GrsResponse> tempFuture = executorService.submit(
                    new GrsBaseTask(url, i, this, context, serviceName, baseInfo, listener)
                            .toCallable());
            // Each future is recorded here so that onResult can cancel it and the loop below can
            // wait on it.
            futures.add(tempFuture);
            // 请求被取消或线程被中断时同样结束查询
            boolean getSucess = true;
            try {
                // 发送一次查询请求
                resp = tempFuture.get(timeoutSeconds, TimeUnit.SECONDS);
                // A null or unsuccessful response does not stop the loop, so the next URL is
                // tried.
                if (resp != null && resp.isSuccess()) {
                    Logger.i(TAG,
                            StringDecoder._se_v1("").intern());
                } else {
                    getSucess = false;
                }
            } catch (CancellationException ce) {
                Logger.i(TAG,
                        StringDecoder._se_v1("").intern());
            } catch (ExecutionException ee) {
                getSucess = false;
                Logger.w(TAG,
                        StringDecoder._se_v1("").intern(), ee);
            } catch (InterruptedException e) {
                Logger.w(TAG,
                        StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException eT) {
                getSucess = false;
                Logger.w(TAG,
                        StringDecoder._se_v1("").intern());
            }
            // A success, a cancellation or an interrupt ends the submission of further URLs; an
            // execution failure, a timeout or an unsuccessful response moves on to the next URL.
            if (getSucess) {
                Logger.v(TAG,
                        StringDecoder._se_v1("").intern());
                break;
            }
        }
        // 当上述查询后resp仍无有效结果, 则依次等待已发出的请求
        // 每个请求最长等待40s, 超时的请求会被取消
        int size = futures.size();
        // The futures are waited on in submission order, so an early slow request can hold up
        // later ones that have already finished.
        for (int i = 0; i < size; ++i) {
            if (null == resp || !resp.isSuccess()) {
                try {
                    final int DELAY_MS = 40 * 1000;
                    resp = futures.get(i).get(DELAY_MS, TimeUnit.MILLISECONDS);
                } catch (CancellationException ce) {
                    Logger.i(TAG,
                            StringDecoder._se_v1("").intern());
                } catch (ExecutionException e) {
                    Logger.w(TAG,
                            StringDecoder._se_v1("").intern(), e);
                } catch (InterruptedException ie) {
                    Logger.w(TAG,
                            StringDecoder._se_v1("").intern(), ie);
                } catch (TimeoutException te) {
                    Logger.w(TAG,
                            StringDecoder._se_v1("").intern());
                    // Only a request that timed out is cancelled here; futures that failed or
                    // completed are left as they are.
                    if (!futures.get(i).isCancelled()) {
                        futures.get(i).cancel(true);
                    }
                }
            } else {
                break;
            }
        }
        return resp;
    }

    /**
     * 在线程池中提交带有重试的查询任务，并等待其结果。
     *
     * @param executorService 执行查询的线程池
     * @param canonicalName   服务的名称
     * @param caller          调用方信息
     */
    public GrsResponse query(ExecutorService executorService, String canonicalName, CacheStorage caller) {
        GrsResponse resp = null;
        // Both lists are created at field initialisation and are never null, so this check does
        // not stop the query; a missing configuration instead leaves them empty.
        if (appUrls == null || serviceUrls == null) {
            return null;
        }
        try {
            // 将查询任务提交给线程池进行执行
            CacheInfo config = getConfig();
            // 使用配置中的超时时间，没有配置时为10秒
            int timeOut = 10;
            // The configuration is null when the constructor found no cached configuration.
            if (config != null) {
                timeOut = config.getTimeoutSeconds();
            }
            // This bounds the whole fallback task, including both URL passes. On timeout or any
            // exception the method returns null.
            resp = executorService.submit(new FallbackQueryTask(this, executorService, canonicalName, caller))
                    .get(timeOut, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(TAG,
                    StringDecoder._se_v1("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG,
                    StringDecoder._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG,
                    StringDecoder._se_v1("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(TAG,
                    StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger.w(TAG,
                    StringDecoder._se_v1("").intern(), e);
        }
        return resp;
    }

    /**
     * Static entry point that gives code outside the class access to the private
     * queryWithFallback.
     */
    public static GrsResponse queryOn(GrsQueryManager qManager, ExecutorService executorService, String canonicalName,
            CacheStorage caller) {
        return qManager.queryWithFallback(executorService, canonicalName, caller);
    }

    /**
     * 先使用服务级别的URL查询，响应码为404/401时再使用应用级别的URL查询，最后上报本次查询的结果。
     *
     * @param executorService 执行查询的线程池
     * @param serviceName     服务的名称。
     * @param caller          调用方信息
     */
    private GrsResponse queryWithFallback(ExecutorService executorService, String serviceName, CacheStorage caller) {
        // Despite its name, this variable holds the start time; the elapsed time passed on at the
        // end is derived from it.
        long expiredTime = SystemClock.elapsedRealtime();
        GrsResponse resp = queryUrls(executorService, serviceUrls, serviceName, caller);
        // A null response maps to 0, so it never triggers the app-level retry.
        int respCode = resp == null ? 0 : resp.getStatusCode();
        Logger.v(TAG,
                StringDecoder._se_v1("").intern(), respCode);
        // 针对404/401的响应码，使用应用级别的URL重试
        if (respCode == 404 || respCode == 401) {
            String appNameDynamic = getCachedAppName();
            // 本地配置与GrsBaseInfo中的AppName都为空时无法重试
            if (TextUtils.isEmpty(appNameDynamic) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG,
                        StringDecoder._se_v1("").intern());
                return null;
            }
            // 移除列表中已有的请求任务
            futures.clear();
            Logger.i(TAG,
                    StringDecoder._se_v1("").intern());
            resp = queryUrls(executorService, appUrls, serviceName, caller);
        }
        long traffic = SystemClock.elapsedRealtime() - expiredTime;
        // 上报本次查询的结果
        com.huawei.hms.framework.network.grs.c.h.a(new ArrayList<GrsResponse>(results), traffic, reportData, context);
        return resp;
    }

    /**
     * Fills appUrls and serviceUrls together, one entry each per accepted base URL. This keeps
     * them equal in length and aligned by index, which onResult relies on.
     */
    private void buildUrls() {
        String canonicalName;
        // 首先需要获取配置文件的信息
        CacheInfo configLocal = com.huawei.hms.framework.network.grs.c.a.a.a(context);
        // With no configuration, both lists stay empty and config stays null, so query later falls
        // back to its 10-second default.
        if (configLocal == null) {
            // 未获取到有效的缓存配置
            Logger.w(TAG,
                    StringDecoder._se_v1("").intern());
            return;
        } else {
            setConfig(configLocal);
        }
        List<String> urls = configLocal.getUrls();
        if (urls != null && urls.size() > 0) {
            // 安全限制，不再尝试查询
            if (urls.size() > 10) {
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern());
            }
            // 添加应用级别的URL
            String appNameFormat = configLocal.getAppNameFormat();
            // 获取拼接服务域名后缀
            String suffix = configLocal.getServiceSuffix();
            if (urls.size() > 0) {
                for (String url : urls) {
                    // 当前阶段校验url的有效性
                    if (!url.startsWith(StringDecoder._se_v1("").intern())) {
                        Logger.w(TAG,
                                StringDecoder._se_v1("").intern());
                        continue;
                    }
                    // 应用级别粒度的拼接，将AppName拼接到URL中
                    StringBuilder appNameUrl = new StringBuilder();
                    appNameUrl.append(url);
                    // 优先使用本地配置中的AppName，为空时使用GrsBaseInfo中的AppName
                    canonicalName = TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName() : getCachedAppName();
                    appNameUrl.append(String.format(Locale.ROOT, appNameFormat, canonicalName));
                    // App-level parameters use a fixed string as the app name, while the
                    // service-level parameters below use the cached app name.
                    String reqParamJoint = baseInfo.getGrsReqParamJoint(false, false,
                            StringDecoder._se_v1("").intern(), context);
                    if (!TextUtils.isEmpty(reqParamJoint)) {
                        appNameUrl.append(StringDecoder._se_v1("").intern()).append(reqParamJoint);
                    }
                    appUrls.add(appNameUrl.toString());
                    // 服务级别的URL，拼接服务域名后缀
                    StringBuilder serviceUrlTemp = new StringBuilder();
                    serviceUrlTemp.append(url);
                    serviceUrlTemp.append(suffix);
                    // The service URL is the base URL plus the configured suffix, followed by the
                    // separator and these parameters when they are not empty.
                    String reqParamJointNew = baseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), context);
                    if (!TextUtils.isEmpty(reqParamJointNew)) {
                        serviceUrlTemp.append(StringDecoder._se_v1("").intern()).append(reqParamJointNew);
                    }
                    serviceUrls.add(serviceUrlTemp.toString());
                }
            }
            Logger.v(TAG,
                    StringDecoder._se_v1("").intern(),
                    appUrls, serviceUrls);
        } else {
            Logger.v(TAG,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Reads the app name from the local configuration of ConfigLoader for this package.
     */
    private String getCachedAppName() {
        // Returns this empty string when there is no loader or no local configuration; callers
        // check it with TextUtils.isEmpty.
        String appNameDynamic = "";
        ConfigLoader configLoader = ConfigLoader.getInstance(context.getPackageName(), baseInfo);
        a localConfig = null;
        if (configLoader != null) {
            localConfig = configLoader.getLocalConfig();
        }
        if (localConfig != null) {
            appNameDynamic = localConfig.getAppName();
            Logger.v(TAG,
                    StringDecoder._se_v1("").intern(),
                    appNameDynamic);
        }
        return appNameDynamic;
    }

    public CacheInfo getConfig() {
        return config;
    }

    public void setConfig(CacheInfo config) {
        this.config = config;
    }

    /**
     * Synchronized so that appends to results and updates of lastResult from concurrent callers do
     * not interleave.
     */
    @Override
    public synchronized void onResult(GrsResponse response) {
        results.add(response);
        // 如果已经获取到了有效结果的话，则不再更新结果了。
        if (lastResult != null && lastResult.isSuccess()) {
            Logger.v(TAG,
                    StringDecoder._se_v1("").intern());
            return;
        }
        // A service-unavailable response is cached with its TTL and the current elapsed time. The
        // cache key comes from getGrsParasKey, and the response never becomes lastResult.
        if (response.isServiceUnavailable()) {
            // 服务不可用时，缓存相关信息
            Logger.i(TAG,
                    StringDecoder._se_v1("").intern());
            CacheStore.CacheEntry cacheEntry = new CacheStore.CacheEntry(response.getTtlMillis(), SystemClock.elapsedRealtime());
            CacheStore.putCache(baseInfo.getGrsParasKey(false, true, context), cacheEntry);
            return;
        }
        // Only the first success reaches this branch; later ones return at the earlier check.
        if (response.isSuccess()) {
            // 保存有效结果，并取消其他未完成的请求
            lastResult = response;
            this.listener.save(baseInfo, response, context, requestParams);
            // Any future whose app-level or service-level URL at the same index equals the
            // response's description is spared; every other future that is not already cancelled
            // is cancelled, interrupting it if it is running.
            for (int i = 0; i < futures.size(); i++) {
                if (!appUrls.get(i).equals(response.getDescription())
                        && !serviceUrls.get(i).equals(response.getDescription()) && !futures.get(i).isCancelled()) {
                    Logger.i(TAG,
                            StringDecoder._se_v1("").intern());
                    futures.get(i).cancel(true);
                }
            }

        } else {
            Logger.v(TAG,
                    StringDecoder._se_v1("").intern());
        }
    }
}

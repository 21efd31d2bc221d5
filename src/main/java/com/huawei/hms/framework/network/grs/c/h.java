/*
 * Turns GrsResponse results into flat key/value maps for analytics and queues batches of them for
 * reporting. The batch method drops the cases where nothing should be sent, then submits g to the
 * report executor. Each map is built when g's run() calls back into the single-response method.
 * Entries are stored in a LinkedHashMap, so the fields keep the order in which they are put.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;
import com.huawei.hms.framework.network.grs.process.GrsResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class h {

    public static LinkedHashMap a(GrsResponse response) {
        return b(response);
    }

    public static void a(final ArrayList<GrsResponse> reports, long timestamp, final JSONArray reportArray, Context context) {
        // Returns without queuing when the context or list is null, the list is empty, or
        // reporting is not enabled for this context. Otherwise the same list and array objects go
        // to the task, which changes them later on the executor's thread.
        if (context == null || reports == null || reports.size() <= 0 || HianalyticsHelper.getInstance().isEnableReportNoSeed(context) == false) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new g(timestamp, context, reports, reportArray));
    }


    private static LinkedHashMap<String, String> b(GrsResponse response) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = response.getException();
        String detailKey = H3fbe2a2e._se_v1("").intern();
        String codeKey = H3fbe2a2e._se_v1("").intern();
        // When the response carries an exception, the code is mapped from that exception and the
        // detail is its simple class name. The message passes through anonymizeMessage before it
        // is stored.
        if (exception != null) {
            linkedHashMapPack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(detailKey, exception.getClass().getSimpleName());
            String errMsg = StringUtils.anonymizeMessage(exception.getMessage());
            linkedHashMapPack.put(H3fbe2a2e._se_v1("").intern(), errMsg);

        } else {
            // Without an exception, the HTTP status and the response's own error code fill the
            // same two keys, so both paths produce one layout.
            linkedHashMapPack.put(codeKey, response.getStatusCode());
            linkedHashMapPack.put(detailKey, response.getErrorCode());
        }
        String hostKey = H3fbe2a2e._se_v1("").intern();
        // The description is parsed as a URL only to pull out its host. If parsing fails, the host
        // key is left out and a warning is logged, while the remaining fields are still added.
        try {
            URL url = new URL(response.getDescription());
            String endpoint = url.getHost();
            linkedHashMapPack.put(hostKey, endpoint);
        } catch (MalformedURLException e) {
            Logger.w(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), e);
        }

        // In i and j the cache time is the wall-clock time taken before connecting and the request
        // time is taken after the reply or failure, so the two together bound the whole request.
        long priTime = response.getCacheTime();
        String priTimeKey = H3fbe2a2e._se_v1("").intern();
        linkedHashMapPack.put(priTimeKey, priTime);
        long requestTime = response.getRequestTime();
        String requestTimeKey = H3fbe2a2e._se_v1("").intern();
        linkedHashMapPack.put(requestTimeKey, requestTime);
        linkedHashMapPack.put("", response.getRetryCount());
        return linkedHashMapPack.getAll();
    }

}

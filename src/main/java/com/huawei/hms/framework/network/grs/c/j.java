/*
 * Performs one HTTPS request that uploads a body, as a Callable, and wraps the result in a
 * GrsResponse. The flow matches i: open the connection through HttpsConnector, exchange data, and
 * read the reply body only on status 200. The response is then stamped with description, retry
 * count and the start and end wall-clock times, and given to onResult when a() returns non-null.
 * The differences are the upload step, which writes a string taken from f() before the status is
 * read, and the CacheStorage handed to the base task.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.https.HttpsConnector;
import com.huawei.hms.framework.network.grs.process.GrsBaseTask;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.process.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class j extends GrsBaseTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    public j(String serviceName, int method, ResultCallback callback, Context context, String serviceNamePrefix, GrsBaseInfo grsBaseInfo,
            CacheStorage cacheStorage) {
        super(serviceName, method, callback, context, serviceNamePrefix, grsBaseInfo, cacheStorage);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, H3fbe2a2e._se_v1("").intern());
        GrsResponse grsResponse;
        long startTime = SystemClock.elapsedRealtime();
        HttpsURLConnection connection;
        long currentTimeMillis = 0;
        long requestTime;
        try {
            currentTimeMillis = System.currentTimeMillis();
            connection = HttpsConnector.openHttpsConnection(c(), b(), e());
            if (connection == null) {
                Logger.w(TAG, H3fbe2a2e._se_v1("").intern());
                return null;
            }
            // The request property, method and output mode have to be set before connect(),
            // because HttpURLConnection rejects these changes once the connection is open.
            connection.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
            connection.setRequestMethod(H3fbe2a2e._se_v1("").intern());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            String requestJson = f().getString(H3fbe2a2e._se_v1("").intern(), "");
            os.write(requestJson.getBytes(H3fbe2a2e._se_v1("").intern()));
            // The stream is closed before getResponseCode is read, so the whole body has been
            // written by the time the reply is awaited. If the write throws, control goes straight
            // to the catch below.
            os.close();
            int responseCode = connection.getResponseCode();
            InputStream inputStream = null;
            byte[] cache = null;
            // Example: a reply with status 304 leaves cache null, so the response is built from
            // code 304, the headers, an empty array and the elapsed milliseconds.
            if (responseCode == 200) {
                try {
                    inputStream = connection.getInputStream();
                    cache = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> headers = connection.getHeaderFields();
            connection.disconnect();
            long endTime = SystemClock.elapsedRealtime();
            requestTime = System.currentTimeMillis();
            if (cache == null) {
                cache = new byte[0];
            }
            grsResponse = new GrsResponse(responseCode, headers, cache, endTime - startTime);
        } catch (IOException e) {
            long endTime = SystemClock.elapsedRealtime();
            requestTime = System.currentTimeMillis();
            Logger.w(TAG, H3fbe2a2e._se_v1("").intern(), e);
            grsResponse = new GrsResponse(e, endTime - startTime);
        }
        grsResponse.setDescription(c());
        grsResponse.setRetryCount(d());
        // The start stamp is assigned before anything that can throw, so even a failed request
        // reports its real start time rather than 0.
        grsResponse.setCacheTime(currentTimeMillis);
        grsResponse.setRequestTime(requestTime);
        if (a() != null) {
            a().onResult(grsResponse);
        }
        return grsResponse;
    }
}

package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class j extends b_2 implements Callable<f> {
    private static final String i = "";

    public j(String serviceName, int method, a_2 callback, Context context, String serviceNamePrefix, GrsBaseInfo grsBaseInfo,
            com.huawei.hms.framework.network.grs.a.c cacheStorage) {
        super(serviceName, method, callback, context, serviceNamePrefix, grsBaseInfo, cacheStorage);
    }

    @Override
    public f call() {
        Logger.i(i, H3fbe2a2e._se_v1("").intern());
        f grsResponse;
        long startTime = SystemClock.elapsedRealtime();
        HttpsURLConnection connection;
        long currentTimeMillis = 0;
        long requestTime;
        try {
            currentTimeMillis = System.currentTimeMillis();
            connection = com.huawei.hms.framework.network.grs.d.a.a.a(c(), b(), e());
            if (connection == null) {
                Logger.w(i, H3fbe2a2e._se_v1("").intern());
                return null;
            }
            connection.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
            connection.setRequestMethod(H3fbe2a2e._se_v1("").intern());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            String requestJson = f().a(H3fbe2a2e._se_v1("").intern(), "");
            os.write(requestJson.getBytes(H3fbe2a2e._se_v1("").intern()));
            os.close();
            int responseCode = connection.getResponseCode();
            InputStream inputStream = null;
            byte[] cache = null;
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
            grsResponse = new f(responseCode, headers, cache, endTime - startTime);
        } catch (IOException e) {
            long endTime = SystemClock.elapsedRealtime();
            requestTime = System.currentTimeMillis();
            Logger.w(i, H3fbe2a2e._se_v1("").intern(), e);
            grsResponse = new f(e, endTime - startTime);
        }
        grsResponse.a(c());
        grsResponse.a(d());
        grsResponse.b(currentTimeMillis);
        grsResponse.a(requestTime);
        if (a() != null) {
            a().a(grsResponse);
        }
        return grsResponse;
    }
}

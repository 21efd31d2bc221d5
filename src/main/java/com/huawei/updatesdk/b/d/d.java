/*
 * Hands out preconfigured HTTPS connections through a lazily created singleton and resolves a
 * working directory under the base path kept by AppContextHolder. Both methods read
 * AppContextHolder, so it must be set up before either is called.
 */
package com.huawei.updatesdk.b.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class d {
    private static volatile d instance;

    /**
     * Synchronized, so concurrent first calls still create one instance and every later call gets
     * that same object.
     */
    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /**
     * Gives an empty string, never null, when no base path is known or the directory cannot be
     * created, so callers must test for empty.
     */
    public static String b() {
        String basePath = com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance().getBasePath();
        if (TextUtils.isEmpty(basePath)) {
            return "";
        }
        String path = basePath + StringDecoder._se_v1("").intern();
        File file = new File(path);
        // exists() short-circuits the check, so mkdirs() runs only when the directory is missing.
        if (file.exists() || file.mkdirs()) {
            return path;
        }
        return "";
    }

    public HttpsURLConnection a(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection openSslConnection = com.huawei.updatesdk.net.HttpRequester.openSslConnection(url, com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance().getContext());
        // Connecting may take at most 7000 ms and each read at most 10000 ms; exceeding either
        // surfaces as a SocketTimeoutException, which is an IOException.
        openSslConnection.setConnectTimeout(7000);
        openSslConnection.setReadTimeout(10000);
        // With caching off, responses are not taken from the HTTP cache.
        openSslConnection.setUseCaches(false);
        openSslConnection.setDoInput(true);
        openSslConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Redirects are followed by the connection itself, so callers see only the final response.
        openSslConnection.setInstanceFollowRedirects(true);
        return openSslConnection;
    }
}

/*
 * Builds an HTTPS connection for a URL and sets it up with the socket factory and hostname
 * verifier from SslConfig, 10-second timeouts and a user-agent request property. The connection is
 * returned unconnected, so the caller sends the request; on bad input the method returns null.
 */
package com.huawei.hms.framework.network.grs.https;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.SslConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector {
    public static HttpsURLConnection openHttpsConnection(String url, Context context, String serviceName) 
            throws IOException {
        // A null or empty URL yields null rather than an exception, so callers must check the
        // result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL httpurl = new URL(url);
        URLConnection conn = httpurl.openConnection();
        String tag = StringDecoder._se_v1("").intern();
        // openConnection gives an HttpsURLConnection only for an https URL; any other scheme skips
        // this block, logs a warning and returns null.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            // Both setters reject a null argument with IllegalArgumentException; that is caught
            // and logged, the platform defaults stay in place, and setup continues.
            try {
                httpsConn.setSSLSocketFactory(SslConfig.getSocketFactory(context));
                httpsConn.setHostnameVerifier(SslConfig.getHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
            }
            // Both values are milliseconds, so connecting and reading may each take up to 10
            // seconds.
            httpsConn.setConnectTimeout(10000);
            httpsConn.setReadTimeout(10000);
            String useragent = UserAgentUtils.getUserAgent(context, StringDecoder._se_v1("").intern(), serviceName);
            Logger.d(tag, StringDecoder._se_v1("").intern() + useragent);
            httpsConn.setRequestProperty(StringDecoder._se_v1("").intern(), useragent);
            return httpsConn;
        }
        Logger.w(tag, StringDecoder._se_v1("").intern());
        return null;
    }
}

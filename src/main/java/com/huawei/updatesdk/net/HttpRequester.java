/*
 * Sends a gzip-compressed request body over HTTPS and reads the whole reply into an HttpResponse
 * holding the status code and body text. request opens the connection through openSslConnection,
 * keeps it in a field so disconnect can reach it, writes the body and then reads the reply through
 * a pooled buffer. The connection uses a socket factory from TlsSocketFactories and strict
 * hostname checking.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;
import com.huawei.updatesdk.strings.lookup.FileUtils;
import com.huawei.updatesdk.strings.lookup.GrowableBuffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.TlsSocketFactories;

/**
 * binary http requester
 * 
 */
public class HttpRequester {

    /**
     * Holds the connection of the latest request. request assigns it and disconnect closes it; it
     * is never cleared afterwards.
     */
    private HttpURLConnection connection = null;

    /**
     * @param strUrl String
     * @param context Context
     * @return HttpsURLConnection
     * @throws IOException
     * @throws java.lang.IllegalAccessException Exception
     * @throws java.security.KeyManagementException
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.cert.CertificateException
     */
    public static HttpsURLConnection openSslConnection(String strUrl, Context context) throws IOException,
            IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        URL url = new URL(strUrl);
        // The cast throws ClassCastException for a non-https URL, because openConnection then
        // returns a plain HttpURLConnection.
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        
        javax.net.ssl.SSLSocketFactory factory = TlsSocketFactories.getInstance(context);
        conn.setSSLSocketFactory(factory);

        // Strict verification rejects a certificate whose host names do not match the URL host,
        // and a wildcard matches only one label.
        conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        return conn;
    }

    private byte[] gzip(byte[] inputBytes) {
        ByteArrayOutputStream stream = null;
        DataOutputStream dos = null;
        String errorMsg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            stream = new ByteArrayOutputStream();
            // The second argument is the deflater buffer size. An empty input gives zero, which
            // makes the constructor throw IllegalArgumentException, and that exception is not
            // caught here.
            dos = new DataOutputStream(new GZIPOutputStream(stream, inputBytes.length));
            dos.write(inputBytes, 0, inputBytes.length);
            dos.flush();
        } catch (IOException e) {
            SdkLog.logError(tag, errorMsg, e);
        } finally {
            // Closing writes the gzip trailer, so the compressed bytes are only complete after
            // this block; that is why toByteArray runs after it.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    SdkLog.logError(tag, errorMsg, e);
                }
            }
        }
        return stream.toByteArray();
    }

    /**
     * Data requests.</br>
     * 
     * @param strUrl URL
     * @param requestBodyStr String
     * @param charset String
     * @return HttpResponse
     * @throws java.io.IOException Exception
     * @throws java.lang.IllegalAccessException Exception
     * @throws java.security.KeyManagementException Exception
     * @throws java.security.KeyStoreException Exception
     * @throws java.security.NoSuchAlgorithmException Exception
     * @throws java.security.cert.CertificateException Exception
     */
    public HttpResponse request(String strUrl, String requestBodyStr, String charset, 
            String userAgent, Context context)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, 
            NoSuchAlgorithmException, CertificateException {
        HttpResponse response = new HttpResponse();
        BufferedInputStream is = null;
        DataOutputStream dos = null;
        
        try {
            connection = openSslConnection(strUrl, context);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connecting may take up to 5 seconds and each read up to 10 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
            
            // getOutputStream opens the connection, so every request property must be set before
            // this line.
            dos = new DataOutputStream(connection.getOutputStream());
            // The body is encoded with the given charset and then compressed before it is written.
            dos.write(gzip(requestBodyStr.getBytes(charset)));
            dos.flush();
            
            // Blocks until the server replies to the body just sent.
            int responseCode = connection.getResponseCode();
            HttpResponse.setCode(response, responseCode);

            // Any code other than 200 reads the error stream, so the body of a failed reply is
            // still captured.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                is = new BufferedInputStream(connection.getInputStream());
            } else {
                is = new BufferedInputStream(connection.getErrorStream());
            }
            
            GrowableBuffer growableBuffer = new GrowableBuffer();
            // The buffer comes from the shared pool. If a read throws, the recycle step is skipped
            // and the buffer does not go back to the pool.
            byte[] buffer = BufferPool.getInstance().obtain();
            int readNum;
            // Only readNum bytes are appended each time, so leftover bytes from earlier reads are
            // never copied.
            while ((readNum = is.read(buffer)) != -1) {
                growableBuffer.append(buffer, readNum);
            }
            BufferPool.getInstance().recycle(buffer);
            HttpResponse.setBody(response, growableBuffer.getString());

            return response;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            FileUtils.closeQuietly(dos);
            FileUtils.closeQuietly(is);
        }
    }

    /**
     * Does nothing before the first request; after one, it disconnects the connection stored by
     * the last request.
     */
    public void disconnect() {
        if (null != connection) {
            connection.disconnect();
        }
    }

    /**
     * Plain holder for one reply; the static setters assign a field and return the value they
     * assigned.
     */
    public static class HttpResponse {
        private String body;
        private int code;

        public static int setCode(HttpResponse response, int code) {
            response.code = code;
            return code;
        }

        public static String setBody(HttpResponse response, String body) {
            response.body = body;
            return body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }
}

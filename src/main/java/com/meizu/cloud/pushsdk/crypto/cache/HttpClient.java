/*
 * Sends one encrypted request per call. request adds a key header taken from SecureKeyCache to the
 * caller's headers. performRequest then encrypts the body through SecureKeyCache, Base64-encodes
 * and gzips it, and sends it to a fixed URL. The status and reply text come back wrapped in an
 * HttpResponse. SecureKeyCache must be initialized before use, which the private constructor does
 * when getInstance builds the single shared instance. A header value read from each response is
 * stored back with setExtra, so later calls send it in place of the encoded encrypted key, and
 * failures are logged and returned as null.
 */
package com.meizu.cloud.pushsdk.crypto.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全加密请求封装类
 */
public class HttpClient {
    private static final String TAG = "";
    /**
     * Lazily created singleton: the context passed on the first getInstance call is the one
     * SecureKeyCache is initialized with, and contexts passed later are ignored.
     */
    private static HttpClient instance = null;
    private static final Object instanceLock = new Object();

    private HttpClient(Context context) {
        try {
            // Sets a JVM system property before any connection is opened; a failure here is only
            // printed and construction carries on.
            System.setProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecureKeyCache.initialize(context);
    }

    /**
     * 拿到单例请求对象
     *
     * @param context 上下文环境
     * @return HttpClient实例
     */
    public static HttpClient getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds to and returns the caller's own map when one is given; a null map is replaced by a new
     * one.
     */
    private Map<String, String> appendHeaders(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<String, String>(2);
        }

        // A stored extra value, saved from an earlier response, takes priority; the encoded
        // encrypted key is used only when that value is null or empty, and if both are empty no
        // header is added.
        byte[] extra = SecureKeyCache.getInstance().getExtra();
        if (extra != null && extra.length > 0) {
            String en = new String(extra);
            DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + en);
            headers.put(H3fbe2a2e._se_v1("").intern(), en);
        } else {
            byte[] cKey = SecureKeyCache.getInstance().getEncodedEncryptedKey();
            if (cKey != null && cKey.length > 0) {
                String en = new String(SecureKeyCache.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + en);
                headers.put(H3fbe2a2e._se_v1("").intern(), en);
            }
        }

        return headers;
    }

    private void writeGzipBody(HttpURLConnection conn, byte[] content) throws IOException {
        OutputStream output = null;
        try {
            // Compresses while writing; closing the GZIPOutputStream writes the gzip trailer, so
            // the close in finally is what completes the body, and errors from it are swallowed.
            output = new GZIPOutputStream(conn.getOutputStream());
            output.write(content);
            output.flush();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A missing or empty header value leaves the cached extra unchanged, and a
     * NullPointerException from the lookup is ignored.
     */
    private void saveHeaderValue(URLConnection connection) {
        try {
            String extra = connection.getHeaderField(H3fbe2a2e._se_v1("").intern());
            DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + extra);
            if (!TextUtils.isEmpty(extra)) {
                SecureKeyCache.getInstance().setExtra(extra);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Reads one byte at a time until read returns -1, so an empty stream gives an empty array, not
     * null.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = inputStream.read()) != -1) {
                bout.write(b);
            }
            return bout.toByteArray();
        } finally {
            try {
                bout.close();
            } catch (IOException ignored) {
            }
        }
    }

    private HttpResponse performRequest(String method, Map<String, String> headers, String body) throws Exception {
        InputStream is = null;
        // A null body returns null without opening any connection.
        if (body == null) {
            return null;
        }
        String encodeBase64Body = null;
        byte[] result = SecureKeyCache.getInstance().encrypt(body.getBytes());
        // If encrypt returns null the request is still sent, but no body is written.
        if (result != null) {
            encodeBase64Body = new String(Base64.encode(result, Base64.NO_WRAP));
        }

        URL url = null;
        try {
            // The target URL is fixed; a malformed one is printed and yields null.
            url = new URL(H3fbe2a2e._se_v1("").intern());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // Both connect and read time out after 30 000 ms.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
        conn.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
        conn.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
        conn.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());

        // These headers are applied after the fixed properties, so an entry with the same name
        // replaces one of them.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        try {
            if (null != encodeBase64Body) {
                writeGzipBody(conn, encodeBase64Body.getBytes());
            }
            // getResponseCode sends the request and waits for the status line, so response headers
            // can only be read after it.
            int responseCode = conn.getResponseCode();
            DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + responseCode);

            // Headers are handled before getInputStream, which throws for error statuses; that
            // jumps to the catch below and the method returns null.
            saveHeaderValue(conn);
            logHeaderValue(conn);
            is = conn.getInputStream();
            byte[] data = null;
            if (null != is) {
                data = readStream(is);
                //尝试json解析
                if (data != null) {
                    String response = new String(data);
                    DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + response);
                    // Parsing only checks for a JSON object with an integer field; a failure is
                    // printed and the raw text is still returned.
                    try {
                        JSONObject obj = new JSONObject(response);
                        obj.getInt(H3fbe2a2e._se_v1("").intern());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (data != null) {
                return new HttpResponse(responseCode, new String(data));
            }
            return new HttpResponse(responseCode, null);
        } catch (Exception e) {
            DebugLogger.e(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
        } finally {
            // Runs on every exit from the try, including the returns, so the stream is closed and
            // the connection released each time.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
        return null;
    }

    /**
     * Only logs a response header; nothing is stored.
     */
    private void logHeaderValue(URLConnection connection) {
        try {
            String extra = connection.getHeaderField(H3fbe2a2e._se_v1("").intern());
            DebugLogger.d(TAG, H3fbe2a2e._se_v1("").intern() + extra);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * 执行认证消息体的请求
     *
     * @param method  请求方式
     * @param headers 请求头
     * @param body    请求体
     * @return 回包数据类
     */
    public HttpResponse request(String method, Map<String, String> headers, String body) {
        // Any exception from performRequest is printed and null is returned, so callers must check
        // for null.
        Map<String, String> allHeaders = appendHeaders(headers);

        HttpResponse response = null;
        try {
            response = performRequest(method, allHeaders, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}

/*
 * Sends a RequestTask's data over HTTP with signed request headers and, when signing is enabled,
 * verifies and transforms the response before handing it to onData. run rejects a missing URL or
 * an oversized body, compresses a non-empty body once, then makes up to three attempts through get
 * or post. Both add headers through setHeaders, read a 200 response with readResponse and pass it
 * through verifyResponse. post also writes the body after decryptBody transforms it with a key
 * derived from a header set moments before. The connection field is shared with cancel and
 * disconnectQuietly.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.StreamUtils;
import com.igexin.util.log.LogUtil;
import com.igexin.base.core.task.AbstractTask;
import com.igexin.push.config.Config;
import com.igexin.push.util.PackageUtils;
import com.igexin.push.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends AbstractTask {

    /**
     * Outcome of one attempt: failed true marks a rejected response or an unsent body, while
     * (false, null) marks a transport error; run retries both.
     */
    public final class VerifiedResult {
        public boolean failed;
        public byte[] data;

        public VerifiedResult(boolean f, byte[] d) {
            this.failed = f;
            this.data = d;
        }
    }

    public RequestTask request;

    /**
     * Connection of the attempt in progress, overwritten by get and post and cleared in their
     * finally blocks so that cancel reaches only the live one.
     */
    private HttpURLConnection connection;

    private static final String EMPTY = "";

    private static final int TIMEOUT_MS = 20 * 1000;

    private static final int MAX_ATTEMPTS = 3;

    /**
     * Same value as PlainHttpTask.TASK_TYPE: the top bit OR 10, which is -2147483638.
     */
    public static final int TASK_TYPE = 0x80000000 | 10;

    public SignedHttpTask(RequestTask task) {
        super(0);
        this.request = task;
    }

    /**
     * Sends a GET whose headers are signed over an empty body; exceptions are swallowed into
     * (false, null).
     */
    private VerifiedResult get(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            setHeaders(connection, null);
            byte[] data = readResponse(connection);
            if (data != null) {
                return verifyResponse(connection, data);
            }
        } catch (Throwable e) {
        } finally {
            disconnectQuietly();
        }
        return new VerifiedResult(false, null);
    }

    private VerifiedResult post(String url, byte[] body) {
        DataOutputStream stream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Headers must be set before decryptBody, which reads one of them back from the
            // connection's request properties.
            setHeaders(connection, body);
            byte[] tempBytes = decryptBody(body, connection);
            // If that header is missing or the transform throws, decryptBody returns null and the
            // attempt fails before any connection is made.
            if(tempBytes == null) return new VerifiedResult(true, null);
            connection.connect();
            stream = new DataOutputStream(connection.getOutputStream());
            stream.write(tempBytes, 0, tempBytes.length);
            stream.flush();
            byte[] data = readResponse(connection);
            if (data != null) {
                return verifyResponse(connection, data);
            }
        } catch (Throwable e) {
        } finally {
            StreamUtils.close(stream);
            disconnectQuietly();
        }
        return new VerifiedResult(false, null);
    }

    /**
     * Adds five request properties: a fixed pair, the auth key from SecurityHelper, a device
     * token, a millisecond timestamp, and a signature that encodeSigned computes over that
     * timestamp and the body. A null body is replaced with an empty array, so GET requests are
     * signed over zero bytes. The timestamp is taken on every call, so each retry carries a new
     * timestamp and signature.
     */
    private static void setHeaders(HttpURLConnection connection, byte[] body) {
        if (connection == null) return;
        byte[] emptyBytes = new byte[0];
        if (body == null) {
            body = emptyBytes;
        }

        connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        String authKey = new String(SecurityHelper.getAuthKey());
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), authKey);

        String deviceToken = SecurityHelper.buildDeviceToken();
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), deviceToken);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = SecurityHelper.encodeSigned(timestamp, body);

        connection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
    }

    /**
     * Exceptions from the callback are swallowed so that they neither escape run nor lead to
     * onError after data was delivered.
     */
    private void deliver(byte[] data) {
        try {
            this.request.onData(data);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the full body only for status 200, otherwise null. getInputStream is called before
     * the status check; for error statuses it throws, and the catch turns that into null as well.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream stream = null;
        try {
            stream = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                return null;
            }
            byte[] buffer = new byte[1024];
            while (true) {
                int reAd = stream.read(buffer);
                if (reAd == -1) break;
                baos.write(buffer, 0, reAd);
            }
            return baos.toByteArray();
        } catch (Exception ignored) {
        } finally {
            StreamUtils.close(stream);
        }
        return null;
    }

    /**
     * Returns SecurityHelper.signData over the body, keyed with hashBytes of the value of a
     * request header already on the connection. Returns null when that header is absent or an
     * exception is logged.
     */
    private static byte[] decryptBody(byte[] body, HttpURLConnection connection) {
        byte[] tempByte = null;
        String _key = StringDecoder._se_v1("").intern();
        try {
            // URLConnection.getRequestProperties throws IllegalStateException once the connection
            // is connected, so this must run before connect(), as post does.
            if (connection.getRequestProperties().containsKey(_key)) {
                String temp = connection.getRequestProperty(_key);
                if (temp != null) {
                    tempByte = SecurityHelper.signData(body,SecurityHelper.hashBytes(temp.getBytes()));
                }
            }
        } catch (Throwable ex) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
        }
        return tempByte;
    }

    /**
     * The for(;;) body runs once and serves as a breakable block: each early break leaves result
     * as (true, null), a rejected response that run counts as a failure. With signing disabled,
     * the body passes through unchanged.
     */
    private VerifiedResult verifyResponse(HttpURLConnection connection, byte[] body) {
        VerifiedResult result = new VerifiedResult(true, null);
        try {
            String _tempHeader = StringDecoder._se_v1("");
            for(;;){

                if (!isSignEnabled()) {
                    result = new VerifiedResult(false, body);
                    break;
                }
                // One response header must equal a fixed expected value; if it is absent or
                // different, the response is rejected and the received value is logged.
                String _header = connection.getHeaderField(_tempHeader.intern());

                if(_header == null || !_header.equals(StringDecoder._se_v1("").intern())){
                    LogUtil.log(StringDecoder._se_v1("").intern() + _header);
                    break;
                }
                String que = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (que == null) {
                    LogUtil.log(StringDecoder._se_v1("").intern());
                    break;
                }
                String xd = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (xd == null) {
                    LogUtil.log(StringDecoder._se_v1("").intern());
                    break;
                }
                // The body is transformed with a key hashed from the que header; encodeSigned over
                // que and the transformed bytes must then equal xd exactly, and only then are the
                // transformed bytes returned.
                byte[] resultBytes = SecurityHelper.encryptWithSessionKey(body, SecurityHelper.hashBytes(que.getBytes()));
                String signature = SecurityHelper.encodeSigned(que, resultBytes);
                if (signature == null || !signature.equals(xd)) {
                    LogUtil.log(StringDecoder._se_v1("").intern());
                    break;
                }
                result = new VerifiedResult(false, resultBytes);
                break;
            }
        } catch (Throwable e) {
            // Any exception during verification leaves result as failed, so the attempt is
            // retried.
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }
        return result;
    }

    private HttpURLConnection openGetConnection(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        setHeaders(connection, null);
        return connection;
    }

    private HttpURLConnection openPostConnection(String url, byte[] body) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        setHeaders(connection, body);
        return connection;
    }

    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Response verification runs only when the request asks for it and PackageUtils.isModuleLoaded
     * reports true.
     */
    private boolean isSignEnabled() {
        return this.request.signEnabled && PackageUtils.isModuleLoaded();
    }

    @Override
    public final void run() {
        super.run();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The limit is in kilobytes: with MAX_BODY_SIZE_KB set to 8, a 9000-byte body exceeds 8192
        // and is rejected, logged and dropped without calling onError. A null body passes this
        // check.
        if (this.request == null || this.request.url == null || this.request.body != null && this.request.body.length > Config.MAX_BODY_SIZE_KB * 1024) {
            disconnectQuietly();

            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Compression runs once before the loop and replaces request.body, so every attempt signs,
        // transforms and sends the same compressed bytes. An empty non-null array is left as is
        // and still goes out as a POST.
        if (this.request.body != null && this.request.body.length > 0) {
            this.request.body = StreamUtils.compress(this.request.body);
        }
        // A success delivers data and stops the loop. Failures on attempts 0 and 1 loop again at
        // once, and a failure on attempt 2 calls onError once.
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            VerifiedResult result = null;
            if (request.body == null) { 
                result = get(request.url);
            } else {
                result = post(request.url, request.body);
            }
            if (!result.failed && result.data != null) {
                deliver(result.data);
                break;
            } else {
                if (i == MAX_ATTEMPTS - 1) {
                    this.request.onError(new Exception(StringDecoder._se_v1("").intern()));
                    break;
                }
            }
        }
    }

    @Override
    public final int getTaskType() {
        return TASK_TYPE;
    }

    @Override
    public final void cancel() {
        // Disconnecting the shared connection makes a blocked connect or read in the running
        // attempt throw, which get or post catch and report as a failure.
        disconnectQuietly();
    }

    @Override
    public final void onFinish() {
    }
}

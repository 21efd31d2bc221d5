/*
 * Runs an HTTP request for a RequestTask on a background thread, retrying up to three times and
 * reporting through the task's onData or onError callbacks. run calls get when the request has no
 * body and post otherwise. Both open a connection into the shared connection field, read a 200
 * response through readResponse and wrap it with wrapResponse. Both always release the connection
 * in their finally block. post writes the body only after PrefsStore.encode has transformed it,
 * and cancel can close whichever connection the field currently holds.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsStore;
import com.igexin.base.core.io.StreamUtils;
import com.igexin.util.log.LogUtil;
import com.igexin.base.core.task.AbstractTask;
import com.igexin.push.util.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PlainHttpTask extends AbstractTask {

    /**
     * Outcome of one attempt. run treats failed being true or data being null as an unsuccessful
     * attempt, so get and post signal transport errors by returning (false, null).
     */
    public final class PlainResult {
        public boolean failed;
        public byte[] data;

        public PlainResult(boolean f, byte[] d) {
            this.failed = f;
            this.data = d;
        }
    }

    public RequestTask request;

    /**
     * Holds the connection of the attempt in progress so that cancel and disconnectQuietly can
     * reach it; each get or post overwrites it and clears it in its finally block.
     */
    private HttpURLConnection connection;

    private static final String EMPTY = "";

    private static final int TIMEOUT_MS = 20 * 1000;

    private static final int MAX_ATTEMPTS = 3;

    /**
     * OR-ing in the top bit makes the value negative: 0x80000000 | 10 is -2147483638.
     */
    public static final int TASK_TYPE = 0x80000000 | 10;

    private PlainHttpTask(RequestTask task) {
        super(0);
        this.request = task;
    }

    /**
     * Any exception, including a connect or read timeout after 20 seconds, is swallowed and yields
     * (false, null), which run counts as a failed attempt.
     */
    private PlainResult get(String curl) {
        try {
            connection = (HttpURLConnection) new URL(curl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            byte[] data = readResponse(connection);
            if (data != null) {
                return wrapResponse(data);
            }
        } catch (Throwable e) {
        } finally {
            disconnectQuietly();
        }
        return new PlainResult(false, null);
    }

    /**
     * A null body returns (true, null) before connecting, though run only calls this method with a
     * non-null body.
     */
    private PlainResult post(String curl, byte[] body) {
        DataOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(curl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body == null) return new PlainResult(true, null);
            // The bytes actually written are PrefsStore.encode's output, not the raw request body.
            byte[] tempStr = PrefsStore.encode(body);
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(tempStr, 0, tempStr.length);
            out.flush();
            byte[] data = readResponse(connection);
            if (data != null) {
                return wrapResponse(data);
            }
        } catch (Throwable e) {
        } finally {
            // Both cleanup steps run on every path, including the early return for a null body,
            // where out is still null.
            StreamUtils.close(out);
            disconnectQuietly();
        }
        return new PlainResult(false, null);
    }

    /**
     * Exceptions from the callback are swallowed so that they neither escape run nor cause onError
     * to be called after data was delivered.
     */
    private void deliver(byte[] data) {
        try {
            this.request.onData(data);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the whole body of a 200 response, or null for any other status or on an I/O error; a
     * null makes get and post report a failed attempt. The loop copies at most 1024 bytes per read
     * until read returns -1.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream is = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
                return null;
            }
            byte[] buffer = new byte[1024];
            while (true) {
                int reAd = is.read(buffer);
                if (reAd == -1) break;
                baos.write(buffer, 0, reAd);
            }
            return baos.toByteArray();
        } catch (Exception e) {
        } finally {
            StreamUtils.close(is);
        }
        return null;
    }

    /**
     * 包装请求结果
     */
    private PlainResult wrapResponse(byte[] data) {
        // The result starts as failed and is then replaced with a successful one that holds the
        // response bytes as given.
        PlainResult result = new PlainResult(true, null);
        try {
            result = new PlainResult(false, data);
        } catch (Throwable e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }
        return result;
    }

    private HttpURLConnection openPostConnection(String curl) throws IOException {
        connection = (HttpURLConnection) new URL(curl).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private HttpURLConnection openGetConnection(String curl) throws IOException {
        connection = (HttpURLConnection) new URL(curl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    /**
     * The field is nulled only after disconnect returns, so after a throwing disconnect a later
     * call tries again; with no open connection it does nothing.
     */
    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignored) {
            }
        }
    }

    private boolean isSignEnabled() {
        return this.request.signEnabled && PackageUtils.isModuleLoaded();
    }

    @Override
    public final void run() {
        super.run();

        // Lowers this worker thread to background priority so that network waits and retries
        // compete less with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // With no request or no URL there is nothing to send, so it logs and returns; neither
        // callback is invoked.
        if (this.request == null || this.request.url == null) {
            disconnectQuietly();
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // A success delivers data and stops the loop. Failures on attempts 0 and 1 loop again at
        // once with no delay, and a failure on attempt 2 calls onError once.
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            PlainResult result = null;
            if (request.body == null) {
                result = get(request.url);
            } else {
                result = post(request.url, request.body);
            }
            if (result.failed || result.data == null) {
                if (i == MAX_ATTEMPTS - 1) {
                    this.request.onError(new Exception(StringDecoder._se_v1("").intern()));
                    break;
                }
            } else {
                deliver(result.data);
                break;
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

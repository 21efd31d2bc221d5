package com.igexin.push.http;

import com.igexin.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request of the push client: GET of the url, or POST of the body; the reply's bytes go to
 * {@link #onSuccess(byte[])}, a failure to {@link #onError(Exception)}.
 */
public abstract class RequestTask {
    public String url;
    public byte[] body;
    public boolean signEnabled;
    public boolean autoRetry = true;
    public boolean success;

    protected RequestTask(String url) {
        this.url = url;
    }

    public abstract int getCode();

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onError(Exception e) {
        LogUtil.log("RequestTask|" + url + " failed: " + e);
    }

    /** The reply of the request. */
    public void onData(byte[] data) {
        try {
            onSuccess(data);
        } catch (Exception e) {
            onError(e);
        }
    }

    /** Sends the request and hands the reply on; returns whether a reply came. */
    public boolean perform() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                onError(new Exception("http " + code));
                return false;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            onData(bytes.toByteArray());
            return true;
        } catch (Exception e) {
            onError(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

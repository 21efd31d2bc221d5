package com.igexin.push.http;

import com.igexin.util.log.LogUtil;

/**
 * An HTTP request of the push client, run by {@link SignedHttpTask} or {@link PlainHttpTask}: GET of the url, or
 * POST of the body; the reply's bytes go to {@link #onSuccess(byte[])}, a failure to {@link #onError(Exception)}.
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
}

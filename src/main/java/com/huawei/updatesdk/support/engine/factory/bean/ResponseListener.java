package com.huawei.updatesdk.support.engine.factory.bean;

/**
 * Receives a request's response: first on the worker thread, then on the main thread.
 */
public interface ResponseListener {
    void onBackgroundResult(Request request, BaseBean response);

    void onResult(Request request, BaseBean response);
}

package com.huawei.updatesdk.factory.callback;

import com.huawei.updatesdk.support.engine.factory.bean.ResponseListener;

/**
 * The caller's side of an asynchronous request made through the task manager.
 */
public interface RequestCallback extends ResponseListener {
}

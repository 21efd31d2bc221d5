package com.huawei.updatesdk.request;

import com.huawei.updatesdk.support.engine.factory.bean.Request;

/**
 * A request the task manager runs in the background.
 */
public abstract class RequestBean extends Request {
}

package com.huawei.hms.aaid.task;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

/**
 * The connection of this app to the push service app on the device.
 */
public class PushClient {
    /** The push service app's side of the connection. */
    public interface PushService {
        int getVersionCode();

        int getApiLevel();

        ResponseErrorCode send(String uri, String request, String transactionId);
    }

    public final Context context;
    public final PushService service;

    public PushClient(Context context, PushService service) {
        this.context = context.getApplicationContext();
        this.service = service;
    }

    public Context getContext() {
        return context;
    }

    public PushService getService() {
        return service;
    }
}

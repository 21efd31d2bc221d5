package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A platform call: with missing parameters its check status is sent; when forced, the call goes to the
 * system push service as Intents; otherwise (or when no push service takes it) the task runs it itself.
 */
public abstract class BasePushTask {
    /** The action of the Intents for the system push service (hidden, as the handlers' actions). */
    public static final String ACTION_PUSH_SERVICE = StringDecoder._se_v1("").intern();

    protected Context context;
    protected String targetPackage;
    protected String appId;
    protected String appKey;
    protected PushRequestBuilder requestBuilder;
    protected ScheduledExecutorService taskExecutor;
    protected boolean forced;
    protected boolean sent;
    protected boolean smallIconSupported;

    public BasePushTask(Context context, String appId, String appKey, PushRequestBuilder requestBuilder,
                        ScheduledExecutorService executor) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.targetPackage = this.context.getPackageName();
        this.appId = appId;
        this.appKey = appKey;
        this.requestBuilder = requestBuilder;
        this.taskExecutor = executor;
    }

    public abstract boolean isAvailable();

    public abstract BasicPushStatus createStatus();

    public abstract Intent createIntent();

    public Intent[] createIntents() {
        return null;
    }

    public abstract BasicPushStatus execute();

    public abstract BasicPushStatus getResultStatus();

    public abstract void onPushStatus(BasicPushStatus status);

    public abstract int getPlatformId();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /** Runs the task on its executor, or here when it has none. */
    public void process() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                executeRetry();
            }
        };
        if (taskExecutor != null) {
            taskExecutor.execute(run);
        } else {
            run.run();
        }
    }

    /** Runs the task now. */
    public void executeRetry() {
        BasicPushStatus status;
        if (!isAvailable()) {
            status = createStatus();
        } else {
            sent = forced && sendToPushService();
            status = sent ? getResultStatus() : execute();
        }
        if (status != null) {
            onPushStatus(status);
        }
    }

    /** Hands the call to the system push service; false when no push service is installed. */
    private boolean sendToPushService() {
        Intent intent = createIntent();
        Intent[] intents = intent != null ? new Intent[] {intent} : createIntents();
        if (intents == null) {
            return false;
        }
        ResolveInfo service = context.getPackageManager().resolveService(new Intent(ACTION_PUSH_SERVICE), 0);
        if (service == null || service.serviceInfo == null) {
            return false;
        }
        boolean any = false;
        for (Intent one : intents) {
            one.setAction(ACTION_PUSH_SERVICE);
            one.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            ComponentName started = context.startService(one);
            any |= started != null;
        }
        return any;
    }
}

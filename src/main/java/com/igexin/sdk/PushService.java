package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.base.framework.task.network.socket.TaskType;
import com.igexin.push.controller.ConnectionController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushMessageDispatcher;

/**
 * The push client's service: an Intent of {@link #ACTION_API} carries a call of the app (its bundle goes to
 * the dispatcher's API), any other start Intent is the client's start.
 */
public class PushService extends Service {
    public static final String ACTION_API = "com.igexin.sdk.action.API";

    @Override
    public void onCreate() {
        super.onCreate();
        if (PushConfig.context == null) {
            PushManager.getInstance().initialize(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_API.equals(intent.getAction()) && intent.getExtras() != null) {
            PushMessageDispatcher.handleBundle(intent.getExtras());
        } else {
            PushMessageDispatcher.handleIntent(intent);
            PushMessageDispatcher.handleAction(intent);
            ConnectionController.runLifecycleTask(TaskType.START);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * The Service counterpart of CommandReceiver: each start Intent goes down the same dispatch path
 * with the callback currently set in PushClient2.
 */
package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.PushClient2;
import com.vivo.push.command3.HandlerFactory;

/** The app-side Service the push service starts with a command Intent. */
public final class CommandService extends Service {
    public static final String ACTION = "com.vivo.push.client.action.COMMAND";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent is skipped rather than handed to dispatch.
        if (intent != null) {
            HandlerFactory.dispatch(getApplicationContext(), intent, PushClient2.getInstance().getMessageCallback());
        }
        // START_NOT_STICKY means the system does not recreate the service with a null Intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}

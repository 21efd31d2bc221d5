/*
 * Keeps one bound Messenger connection per action to the push service whose package
 * PackageUtil.getConfig names, with one instance per action in a static map. isAvailable only asks
 * the package manager whether such a Service exists. send binds lazily: the first call starts the
 * bind and returns false, and later calls deliver the Bundle once onServiceConnected has stored
 * the Messenger. A failed send or a disconnect clears the Messenger, so the next send binds again.
 */
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.vivo.push.model.PushConfigModel;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

/** The bound channel to the push service's Service for one action; false from send() while not bound. */
public final class BindChecker implements ServiceConnection {
    private static final String TAG = "BindChecker";
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static final HashMap<String, BindChecker> INSTANCES = new HashMap<>();

    private final Context context;
    private final String action;
    private Messenger messenger;
    private boolean binding;

    private BindChecker(Context context, String action) {
        this.context = context.getApplicationContext();
        this.action = action;
    }

    public static synchronized BindChecker getInstance(Context context, String action) {
        BindChecker checker = INSTANCES.get(action);
        // A call with a different application context replaces the cached instance for that
        // action.
        if (checker == null || checker.context != context.getApplicationContext()) {
            checker = new BindChecker(context, action);
            INSTANCES.put(action, checker);
        }
        return checker;
    }

    private Intent serviceIntent() {
        PushConfigModel config = PackageUtil.getConfig(this.context);
        // Without an action or a config there is nothing to bind, so both isAvailable and send
        // back off.
        if (TextUtils.isEmpty(this.action) || config == null) {
            return null;
        }
        Intent intent = new Intent(this.action);
        // Setting the package makes the Intent explicit, which bindService requires for Services
        // from API 21.
        intent.setPackage(config.getPackageName());
        return intent;
    }

    public final boolean isAvailable() {
        Intent intent = serviceIntent();
        return intent != null && !this.context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public final synchronized boolean send(Bundle bundle) {
        if (this.messenger == null) {
            Intent intent = serviceIntent();
            if (intent != null && !this.binding) {
                // binding stays true while a bind is pending, so repeated sends do not bind twice;
                // if bindService returns false, the next send tries again.
                this.binding = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
            // The Bundle of this call is dropped, not queued; the caller must send again once
            // connected.
            return false;
        }
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            this.messenger.send(message);
            return true;
        } catch (Exception e) {
            PushLogger.logException(TAG, "send failed", e);
            // Dropping the Messenger makes the next send bind again.
            this.messenger = null;
            return false;
        }
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName name, IBinder service) {
        this.messenger = new Messenger(service);
        this.binding = false;
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName name) {
        this.messenger = null;
        this.binding = false;
    }
}

/*
 * Starts the upgrade SDK on the application context. It stores that context in GlobalConfig,
 * builds a notify action from the package name, and registers one BetaReceiver for that action and
 * for connectivity changes.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.global.GlobalConfig;
import com.tencent.bugly.beta.ui.BetaNotifyManager;

/** Starts the upgrade SDK's download side: the app context and the receiver of network and notification broadcasts. */
public class Beta {
    public static synchronized void init(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GlobalConfig.Type.VALUE = app;
        // For example, package com.example gives the action com.example.beta.NOTIFY.
        BetaNotifyManager.instance.intentFilter = app.getPackageName() + ".beta.NOTIFY";
        IntentFilter filter = new IntentFilter();
        filter.addAction(BetaReceiver.CONNECTIVITY_CHANGE);
        filter.addAction(BetaNotifyManager.instance.intentFilter);
        BetaReceiver receiver = new BetaReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending to this
        // receiver; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }
}

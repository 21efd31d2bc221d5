/*
 * Remembers a context and a service class name through init, then execute asks the system to stop
 * that component. init must run before execute.
 */
package com.vivo.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Stops one of the app's services by class name. */
public final class ServiceCleaner {
    private Context context;
    private String className;

    public final void init(Context context, String className) {
        this.context = context;
        this.className = className;
    }

    public final void execute() {
        // Any exception, including the NullPointerException from calling execute before init, is
        // logged and not thrown.
        try {
            this.context.stopService(new Intent().setComponent(new ComponentName(this.context, this.className)));
        } catch (Exception e) {
            PushLogger.logException("ServiceCleaner", "stop " + this.className, e);
        }
    }
}

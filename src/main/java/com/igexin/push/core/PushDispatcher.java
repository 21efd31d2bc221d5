package com.igexin.push.core;

import android.content.Intent;

/** Hands an Intent of the push core on to the app, within its own package. */
public final class PushDispatcher {
    private static final PushDispatcher INSTANCE = new PushDispatcher();

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Intent intent) {
        if (PushConfig.context == null) {
            return;
        }
        Intent copy = new Intent(intent);
        copy.setAction(PushManager2.BROADCAST_ACTION);
        copy.setPackage(PushConfig.context.getPackageName());
        PushConfig.context.sendBroadcast(copy);
    }
}

/*
 * Forwards the app's push-off and silent-time calls to the vendor channel held by
 * AssistPushController. It does nothing when no channel is set, or when the set one reports that
 * it is not supported.
 */
package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;

/** Hands the app's push switches on to the vendor channel in use, if there is one. */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null both when no channel is chosen and when the chosen one reports isSupport()
     * false, so callers need only one null check.
     */
    private static AbstractPushManager channel() {
        AbstractPushManager manager = AssistPushController.getInstance().pushManager;
        return manager != null && manager.isSupport() ? manager : null;
    }

    public void turnOffPush(Context context) {
        AbstractPushManager manager = channel();
        if (manager != null) {
            manager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        AbstractPushManager manager = channel();
        if (manager != null) {
            manager.setSilentTime(context, beginHour, duration);
        }
    }
}

package com.igexin.base.util;

import android.content.Context;

/** Finds the app's context through the platform when none was handed over. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }
}

package com.igexin.push.util;

import android.content.Context;

/** Whether a context can be used. */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static boolean isAvailable(Context context) {
        return context != null && context.getApplicationContext() != null;
    }
}

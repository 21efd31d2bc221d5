/*
 * Reports whether the active network is connected, using the context held in the push config; it
 * returns false instead of throwing when that context is unset or the lookup fails.
 */
package com.igexin.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.push.core.PushConfig;

/** Whether the device has a network. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isAvailable() {
        Context context = PushConfig.context;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}

/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and what
 * its type is; both checks go through getActiveNetworkInfo.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network: whether there is one, and its type.
 */
public class NetworkUtil {
    /**
     * Returns null when the context is null, when there is no ConnectivityManager, or when the
     * query throws SecurityException, for example because the app lacks the network-state
     * permission.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The same connected test as isNetworkAvailable, so -1 is returned exactly when that
        // method would return false.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}

/*
 * Maps the active network to one of three codes, and starts the system installer on a downloaded
 * package after an optional hash check against the expected value.
 */
package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.tencent.bugly.proguard.FileHashUtil;

import java.io.File;

/** Network state and the installer. */
public class NetworkUtil2 {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;

    public static int getNetStatus(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Every connected type other than Wi-Fi, Ethernet included, counts as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** Starts the system installer on the downloaded package. */
    public static boolean installApk(Context context, File file, String md5) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        // A null md5 skips the check. Otherwise the hash must match ignoring case, and a failed
        // hash (null) never matches.
        if (md5 != null && !md5.equalsIgnoreCase(FileHashUtil.getHash(file, H3fbe2a2e._se_v1("").intern()))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}

/*
 * Keeps the context's PackageManager and turns a lookup of a package's versionCode into NOT_FOUND
 * (-1) when the package is absent.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages.
 */
public class PackageManagerHelper {
    public static final int NOT_FOUND = -1;

    public final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /** The installed versionCode of the package, or NOT_FOUND. */
    public int getPackageVersionCode(String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return NOT_FOUND;
        }
    }
}

package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.updatesdk.util.ResourceUtils;

/**
 * Package checks of the store lookup.
 */
public class b {
    /**
     * Whether the package may be asked for its data: it is installed and enabled; when the caller does not
     * name the store from its own configuration (fromConfig false), it must also be a system app.
     */
    public static boolean a(Context context, String packageName, boolean fromConfig) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled && (fromConfig || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's string resource of that name: the id a domain is verified with; "" when there is none. */
    public static String c(Context context, String name) {
        return ResourceUtils.getStringOrEmpty(context, name);
    }
}

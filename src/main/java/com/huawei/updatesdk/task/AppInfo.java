/*
 * Builds an identifier from the application Context taken from AppContextHolder: the package name,
 * then the version name, a fixed separator and the device brand. The first successful result is
 * kept in a static field and returned on later calls. A failure logs and returns null without
 * caching, so the next call tries again.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;
import com.huawei.updatesdk.log.SdkLog;

public final class AppInfo {
    private static String cachedIdentifier;

    public static String getAppIdentifier() {
        if (cachedIdentifier != null) {
            return cachedIdentifier;
        }

        Context ctx = AppContextHolder.getInstance().getContext();
        try {
            // Start with package name
            String identifier = ctx.getPackageName();

            // Append version name if available
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (pkgInfo != null) {
                // Plain string concatenation: package "com.example" with versionName "1.2" gives
                // "com.example1.2".
                identifier = identifier + pkgInfo.versionName;
            }

            // Append device brand as a suffix, with a fallback when the brand is empty
            String deviceBrand = Build.BRAND;
            if (TextUtils.isEmpty(deviceBrand)) {
                deviceBrand = StringDecoder._se_v1("").intern();
            }

            // The separator and the fallback brand both come from StringDecoder.
            cachedIdentifier = identifier + StringDecoder._se_v1("").intern() + deviceBrand;
            return cachedIdentifier;
        } catch (Exception e) {
            String msg = StringDecoder._se_v1("").intern() + e.toString();
            SdkLog.logError(StringDecoder._se_v1("").intern(), msg);
            return null;
        }
    }
}

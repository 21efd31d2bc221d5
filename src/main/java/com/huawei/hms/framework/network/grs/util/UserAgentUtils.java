/*
 * Builds a User-Agent string by filling a format pattern with the package name, app version,
 * Android release, device model, a fixed prefix and an optional extra field. The caller's string
 * is spliced into the pattern itself, so any format specifiers in it are interpreted by
 * String.format.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {
    public static String getDefaultAgentPrefix() {
        return StringDecoder.decodeString("").intern();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Returns versionName, which may be null; a package that cannot be found gives an
            // empty string after a warning is logged.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decodeString("").intern(), "", e);
            return "";
        }
    }

    public static String buildUserAgent(Context context, String string, String RlscInfo) {
        if (context == null) {
            // Without a context, only the prefix fills the pattern and the device and app fields
            // are left out.
            return String.format(Locale.ROOT, string + StringDecoder.decodeString("").intern(),
                    getDefaultAgentPrefix());
        } else {
            String packageName = context.getPackageName();
            String appVersion = getAppVersion(context);
            String androidVersion = Build.VERSION.RELEASE;
            String phoneModel = Build.MODEL;
            return String.format(Locale.ROOT, StringDecoder.decodeString("").intern() + string
                            + StringDecoder.decodeString("").intern(),
                    packageName, appVersion, androidVersion, phoneModel, getDefaultAgentPrefix(),
                    TextUtils.isEmpty(RlscInfo) ? StringDecoder.decodeString("").intern() : RlscInfo);
        }
    }

    /**
     * Plain delegate to buildUserAgent with the same arguments.
     */
    public static String getUserAgent(Context context, String string, String RlscInfo) {
        return buildUserAgent(context, string, RlscInfo);
    }
}

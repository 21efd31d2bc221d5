package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Per-package values the reports carry, and the push server's public key from the manifest. */
public final class ContextUtil {
    /** Manifest meta-data holding the server's public key (X.509, Base64). */
    public static final String META_PUBLIC_KEY = "com.vivo.push.public_key";

    private ContextUtil() {
    }

    /** The value stored for {@code packageName} in the client's stored values, or null. */
    public static String getPackageExtra(Context context, String packageName) {
        return SettingsUtil.getInstance(context).getValue(packageName);
    }

    public static PublicKey getSignatureKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString(META_PUBLIC_KEY);
            if (key == null) {
                return null;
            }
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            PushLogger.error("ContextUtil", "no public key", e);
            return null;
        }
    }
}

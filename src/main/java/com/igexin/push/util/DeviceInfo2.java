package com.igexin.push.util;

import android.provider.Settings;

import com.igexin.push.core.PushConfig;

/** Device ids the client reports: the Android id and the advertising ids, when known. */
public final class DeviceInfo2 {
    public static String cachedAaid;
    public static String cachedOaid;

    private DeviceInfo2() {
    }

    public static String getDeviceIdentifier() {
        try {
            String id = Settings.Secure.getString(PushConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getCachedStringG() {
        return cachedAaid;
    }

    public static String getCachedStringH() {
        return cachedOaid;
    }
}

package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Device facts. */
public class ib {
    /** True on a release (user) build of the system. */
    public static boolean a() {
        return "user".equals(Build.TYPE);
    }

    /** A device id made from the build's fingerprint. */
    public static String c() {
        String source = Build.BRAND + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

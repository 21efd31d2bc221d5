package com.vivo.push.util;

import android.util.Base64;

/** Base64 text of bytes, without line breaks. */
public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

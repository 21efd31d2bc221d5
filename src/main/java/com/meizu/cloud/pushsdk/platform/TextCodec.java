package com.meizu.cloud.pushsdk.platform;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The encoded form of a push id (URL-safe Base64 without padding). */
public class TextCodec {
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

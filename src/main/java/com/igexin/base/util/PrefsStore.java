/*
 * Offers MD5 hex digests, Base64 coding of stored byte blobs, and string reads from the client's
 * own preferences file; those reads need PushConfig.context to be set first.
 */
package com.igexin.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.igexin.push.core.PushConfig;

import java.security.MessageDigest;
import java.util.UUID;

/** Digests, the coding of stored blobs, and the push client's shared preferences. */
public final class PrefsStore {
    public static final String PREFS_NAME = "pushsdk_prefs";

    private PrefsStore() {
    }

    /** The MD5 of the text as 32 lower-case hex digits; "" for null. */
    public static String digest(String text) {
        // Null text gives the empty string, the same result as a failed digest.
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF turns each byte into 0..255 so %02x prints two digits; for
                // example, -1 becomes ff, and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String randomDigest() {
        return digest(UUID.randomUUID().toString());
    }

    /** The blob as it is stored. */
    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the output on one line, and null passes through as null.
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }

    public static String getString(String key, String defaultValue) {
        Context context = PushConfig.context;
        // Without a context or a key, the default comes back without touching storage.
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
}

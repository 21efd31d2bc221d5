package com.igexin.base.util;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;

/** The push client's small crypto helpers. */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** The data coded with the client's key, null without one. */
    public static byte[] encrypt(byte[] data) {
        if (data == null || PushConfig.cryptoKey == null) {
            return null;
        }
        return Rc4Cipher.crypt(data, PushConfig.cryptoKey);
    }

    /** The MD5 hex of the text and the salt; "" for null text. */
    public static String hash(String text, String salt) {
        return text == null ? "" : PrefsStore.digest(text + salt);
    }

    public static boolean isSame(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

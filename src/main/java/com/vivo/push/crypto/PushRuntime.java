package com.vivo.push.crypto;

import android.content.Context;
import android.util.Base64;

import com.vivo.push.util.PushLogger;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

/** The client's session cipher: AES with a key made once per process; the key travels with the command. */
public final class PushRuntime {
    private static PushRuntime instance;
    private final Cipher cipher = new Cipher();

    private PushRuntime() {
    }

    public static synchronized PushRuntime getInstance(Context context) {
        if (instance == null) {
            instance = new PushRuntime();
        }
        return instance;
    }

    public final Cipher getCipher() {
        return this.cipher;
    }

    public static final class Cipher {
        private final byte[] key = new byte[16];

        Cipher() {
            new SecureRandom().nextBytes(this.key);
        }

        public final byte[] getKey() {
            return this.key.clone();
        }

        /** Base64 of the AES encryption of {@code text}, null when it cannot be made. */
        public final String encrypt(String text) {
            try {
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, "AES"));
                return Base64.encodeToString(aes.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                PushLogger.logException("PushRuntime", "encrypt", e);
                return null;
            }
        }
    }
}

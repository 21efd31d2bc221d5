/*
 * Gives one per-install AES key, loaded from or first generated into app-private preferences and
 * then cached in the singleton, for encrypting local data. Ciphertext only decrypts on the same
 * install, and GtcProvider.context() must already be set when key() first runs.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本机对称加密：首次使用时生成 AES 密钥并存于应用私有配置，密文 = IV(16) + AES/CBC 密文
 */
public final class SecureCryptTools {
    private static final String PREFS = "gtc_secure";
    private static final String KEY_NAME = "key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Holder idiom: the instance is created on the first getInstance call, made thread-safe by
     * class loading.
     */
    private static final class Holder {
        private static final SecureCryptTools INSTANCE = new SecureCryptTools();
    }

    private SecretKey secretKey;

    private SecureCryptTools() {
    }

    public static SecureCryptTools getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * synchronized so concurrent first calls cannot each generate and store a different key.
     */
    private synchronized SecretKey key() throws GeneralSecurityException {
        if (secretKey == null) {
            SharedPreferences sp = GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = sp.getString(KEY_NAME, null);
            if (stored != null) {
                secretKey = CryptTools.wrapperKey("AES", Base64.decode(stored, Base64.NO_WRAP));
            } else {
                secretKey = CryptTools.generateKey("AES", 128);
                // commit writes synchronously, so the key is on disk before any ciphertext made
                // with it is returned.
                sp.edit().putString(KEY_NAME, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).commit();
            }
        }
        return secretKey;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh random IV on every call makes equal plaintexts encrypt to different bytes.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Input shorter than 16 bytes cannot hold the IV; e.g. 48 bytes splits into a 16-byte IV
        // and 32 bytes of ciphertext.
        if (data == null || data.length < 16) {
            throw new GeneralSecurityException("short data");
        }
        IvParameterSpec iv = new IvParameterSpec(data, 0, 16);
        byte[] encrypted = new byte[data.length - 16];
        System.arraycopy(data, 16, encrypted, 0, encrypted.length);
        return CryptTools.decrypt(TRANSFORMATION, key(), iv, encrypted);
    }
}

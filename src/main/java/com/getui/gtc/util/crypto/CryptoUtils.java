/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding. The key string is either
 * the MD5 hex of the app's package name or one passed in. Its UTF-8 bytes, cut or zero-padded to
 * 16, form the AES-128 key, and the same 16 bytes are also used as the IV.
 */
package com.getui.gtc.util.crypto;

import com.getui.gtc.base.GtcProvider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地 ID 文件等的加解密：AES/CBC，密钥取自包名的摘要（或给定的密钥串）
 */
public final class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** MD5 十六进制串 */
    public static String digest(String text) {
        try {
            // Hashes the text's UTF-8 bytes; a null text throws NullPointerException.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two lowercase hex digits per byte, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, data, digest(GtcProvider.context().getPackageName()));
    }

    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, data, digest(GtcProvider.context().getPackageName()));
    }

    /** 以给定密钥串解密 */
    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws GeneralSecurityException {
        // Example: a 32-character hex key keeps its first 16 characters, and a 5-byte key gets 11
        // zero bytes appended.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        // Decrypting with the wrong key or damaged data typically throws BadPaddingException.
        return cipher.doFinal(data);
    }
}

/*
 * AES/CBC with PKCS5 padding. b draws a fresh 16-byte IV and returns the IV followed by the cipher
 * text. a splits that same layout back apart and decrypts. The key must have a valid AES length
 * (16, 24 or 32 bytes), or init throws InvalidKeyException. A wrong key or altered data usually
 * surfaces as BadPaddingException.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with a random IV written before the cipher text. */
public class ga {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /** Decrypts IV + cipher text. */
    public static byte[] a(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        // Input shorter than 16 bytes has no room for an IV and is rejected before any cipher
        // work.
        if (data == null || data.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("no IV");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        // Only the bytes after the IV are decrypted.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /** Encrypts and hands back IV + cipher text. */
    public static byte[] b(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call means the same plain text encrypts to different output every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // Padding rounds the output up to the next multiple of 16. For example, 20 bytes in gives
        // 32 bytes of cipher text, and 48 bytes out with the IV.
        byte[] encrypted = cipher.doFinal(data);
        // copyOf makes the output array with the IV already in its first 16 bytes, and the cipher
        // text is then copied in after it.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }
}

/*
 * Static helpers over the standard Java crypto API: each call looks up a fresh MessageDigest,
 * KeyGenerator, Cipher or KeyFactory by the given name, so lookup failures surface as checked
 * exceptions. SecureCryptTools and the HTTP crypto interceptor build on these.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCA 的简单封装：摘要、对称加解密、公钥加密
 */
public final class CryptTools {

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Masking with 0xff keeps each byte non-negative so it prints as exactly two lowercase
            // hex digits, e.g. byte -1 becomes ff rather than a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 以给定算法名包装原始密钥字节 */
    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // size is in bits; the callers shown pass 128 for AES.
        generator.init(size);
        return generator.generateKey();
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // The same key and IV must be given to decrypt; doFinal handles the whole array at once
        // and applies the padding named in the transformation.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // Public-key encryption takes no IV; with PKCS#1 padding the input must fit within the key
        // size minus the padding overhead.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Base64 的 X.509 公钥 */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws GeneralSecurityException {
        // NO_WRAP expects the key as one unbroken Base64 line; malformed Base64 throws
        // IllegalArgumentException, which is not a GeneralSecurityException.
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }
}

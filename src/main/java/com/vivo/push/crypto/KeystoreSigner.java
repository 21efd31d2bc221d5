/*
 * Signs strings with a private key held in a KeyStore, returns signatures as Base64, and verifies
 * signatures against any given public key. The key store, the cached key pair and the certificate
 * subject are static, so all instances share them, while context belongs to each instance. The
 * constructor loads the store and creates the key pair if its alias is missing. sign and
 * getPublicKey load their keys lazily and cache them, recreating the pair first when the alias is
 * gone. Errors are logged and reported as null or false.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeystoreSigner implements Signer {

    /**
     * These static fields are shared by every instance. Once privateKey or publicKey is cached,
     * later instances reuse it without reading the store.
     */
    private static KeyStore keyStore; // keyStore实例
    private static PrivateKey privateKey; // 私钥
    private static PublicKey publicKey; // 公钥
    private static X500Principal subject; // Distinguished Name主体，用来创建证书
    /**
     * A null context means no key pair can be created or loaded, so sign returns null.
     */
    private Context context; // 上下文

    public KeystoreSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            // initKeyStore must run first because it sets subject, which the key pair spec uses;
            // in the other order the spec would get a null subject.
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 初始化 keyStore
     */
    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            // subject is set only after getInstance and load succeed; if either throws, subject
            // keeps its earlier value.
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 创建密钥对
     */
    private static void createKeyPair(Context context) {
        final String alias = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        try {
            // Without a context the spec builder cannot be created, so the method returns without
            // generating anything.
            if (context == null) {
                PushLogger.debug(tag, "");
                return;
            }

            boolean has = keyExists(alias);
            if (!has) {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // The self-signed certificate is valid from now until 999 years later.
                endDate.add(Calendar.YEAR, 999);

                KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(subject)
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(startDate.getTime())
                        .setEndDate(endDate.getTime())
                        .build();

                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                keyPairGenerator.initialize(keyPairGeneratorSpec);
                // The returned pair is not kept; loadPrivateKey and getPublicKey read it back by
                // alias from keyStore.
                keyPairGenerator.generateKeyPair();
            } else {
                PushLogger.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 获取私钥
     *
     * @param context 上下文
     * @return 私钥
     */
    private static PrivateKey loadPrivateKey(Context context) {
        final String alias = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        try {
            // A cached key skips the null-context check and the store lookup.
            if (privateKey != null) {
                return privateKey;
            }

            if (context == null) {
                PushLogger.debug(tag, StringDecoder._se_v1("").intern());
                return null;
            }

            boolean has = keyExists(alias);
            if (!has) {
                // A missing alias triggers generation of the pair before the entry is read.
                createKeyPair(context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // A null entry or one of another type fails instanceof, and the method returns null.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * key是否存在
     *
     * @param keyAlias 别名
     * @return 是否存在
     */
    private static boolean keyExists(String keyAlias) {
        boolean has = false;
        // An empty alias returns false without touching the store.
        if (TextUtils.isEmpty(keyAlias)) {
            return false;
        }

        try {
            // The store is reloaded lazily if an earlier initialisation failed.
            if (keyStore == null) {
                initKeyStore();
            }
            has = keyStore.containsAlias(keyAlias);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return has;
    }

    @Override
    public final String sign(String data) {
        final String tag = StringDecoder._se_v1("").intern();
        try {
            // Null or empty data, or a key that cannot be loaded, yields null. The second
            // loadPrivateKey call below returns the key cached by this one.
            if (!TextUtils.isEmpty(data) && loadPrivateKey(context) != null) {
                final byte[] dataBt = data.getBytes(StringDecoder._se_v1("").intern());
                PrivateKey privateKey = loadPrivateKey(context);
                Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
                signature.initSign(privateKey);
                signature.update(dataBt);
                byte[] signBytes = signature.sign();
                // NO_WRAP produces a single Base64 line with no line breaks.
                final String result = Base64.encodeToString(signBytes, Base64.NO_WRAP);

                // Only the hash code of data is logged, next to the signature.
                PushLogger.debug(tag, data.hashCode() + StringDecoder._se_v1("").intern() + result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final PublicKey getPublicKey() {
        final String alias = StringDecoder._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }

            boolean has = keyExists(alias);
            if (!has) {
                // This uses the instance context; if it is null, no pair is created, the lookup
                // finds no entry, and null is returned.
                createKeyPair(context);
            }

            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // The public key is taken from the certificate stored with the private key entry.
                return publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final boolean verify(byte[] data, PublicKey publicKey, byte[] sign) {
        try {
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}

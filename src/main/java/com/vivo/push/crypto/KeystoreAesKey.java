/*
 * Keeps a 256-bit symmetric key for encryption and decryption in a KeyStore under a fixed alias,
 * and caches it in secretKey. The constructor loads the key store and then either reads the stored
 * key or generates a new one. Each step catches its own exceptions and logs them, so a failure
 * leaves secretKey null rather than throwing to the caller.
 */
package com.vivo.push.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeystoreAesKey implements SecretKeyHolder {

    private KeyStore keyStore;         // keyStore实例
    private SecretKey secretKey;   // 密钥

    public KeystoreAesKey() {
        // The store is loaded before the key lookup so that the alias check and the entry read see
        // existing entries; the result of getOrCreateSecretKey is discarded and kept only in the
        // secretKey field.
        initKeyStore();
        getOrCreateSecretKey();
    }

    /**
     * 初始化 keyStore
     */
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // Loading with a null stream initialises the store; without it, containsAlias and
            // getEntry would fail. If getInstance throws, keyStore stays null, and
            // containsKeyAlias checks for that.
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * 获取或创建 对称加密 密钥
     * @return 密钥
     */
    private SecretKey getOrCreateSecretKey() {
        try {
            // A cached key is returned without touching the key store again.
            if (secretKey != null) {
                return secretKey;
            }

            // key是否存在，存在则读取，否则新建
            boolean has = containsKeyAlias();
            if (!has) {
                // The spec allows both encrypt and decrypt, with fixed block mode, padding and a
                // 256-bit size; generation happens only when the alias is absent.
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                keyGenerator.init(new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(),
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(StringDecoder._se_v1("").intern())
                        .setEncryptionPaddings(StringDecoder._se_v1("").intern())
                        .setKeySize(256)
                        .build());
                secretKey = keyGenerator.generateKey();
            } else {
                // An existing alias is read back instead of generating a second key under the same
                // name.
                secretKey = loadSecretKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            // On any failure null is returned, while secretKey keeps its earlier value, which may
            // be null.
            return null;
        }
        return secretKey;
    }

    /**
     * key是否存在
     */
    private boolean containsKeyAlias() {
        // Defaults to false, so a lookup failure reads as "absent" and leads the caller to
        // generate a key.
        boolean has = false;
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            final String alias = StringDecoder._se_v1("").intern();
            has = keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return has;
    }

    private SecretKey loadSecretKey() {
        SecretKey secretKey = null;
        try {
            // A null protection parameter is passed. A missing entry (null) or an entry that is
            // not a secret key throws inside the try, so the method returns null.
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder._se_v1("").intern(), null);
            secretKey = entry.getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return secretKey;
    }
}

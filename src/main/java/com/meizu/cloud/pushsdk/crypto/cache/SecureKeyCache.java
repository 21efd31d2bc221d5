/*
 * Keeps one process-wide symmetric key for encrypting outgoing data, plus that key encrypted under
 * a server public key, both saved Base64-encoded in SharedPreferences. initialize must run once
 * with a Context before getInstance is called. The constructor loads the saved keys and fills in
 * whatever is missing, and it may block on an HTTP request while doing so. Callers then use
 * encrypt for payloads, and getEncodedEncryptedKey and getExtra for the values sent with them.
 */
package com.meizu.cloud.pushsdk.crypto.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureKeyCache {

    /**
     * Raw ciphertext of aesKey under publicKey; encodedEncryptedKey holds the same bytes
     * Base64-encoded without line wraps, which is the form stored and returned to callers.
     */
    private byte[] encryptedAesKey;
    /**
     * A null or empty array means no key, and encrypt refuses to run in that state; encodedAesKey
     * is its stored Base64 form.
     */
    private byte[] aesKey;
    /**
     * Caller-supplied bytes; null until setExtra runs or loadKeys finds a stored value.
     */
    private byte[] extra;

    private byte[] encodedEncryptedKey;
    private byte[] encodedAesKey;

    /**
     * Set only by the constructor, from the cached or freshly fetched public key; encryptAesKey
     * needs it.
     */
    private PublicKey publicKey;

    private long timestamp = 0;
    /**
     * keyPrefs holds the generated key, its encrypted form and extra, and is cleared when no
     * public key is cached. The public key lives in publicKeyPrefs, so that clearing leaves it
     * alone.
     */
    private final SharedPreferences keyPrefs;
    private final SharedPreferences publicKeyPrefs;

    /**
     * Guards creation of instance in initialize.
     */
    private static final Object lock = new Object();
    private static SecureKeyCache instance;

    /**
     * Throws IllegalStateException until initialize has run, because building the instance needs a
     * Context.
     */
    public static SecureKeyCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException(H3fbe2a2e._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset.
     * Returns null on IOException, and callers treat null like an empty body. The input stream
     * itself is closed by fetchPublicKey, not here.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int ch;
        try {
            while ((ch = is.read()) != -1) {
                buf.write(ch);
            }

            return buf.toString();
        } catch (IOException ex) {

        } finally {
            try {
                buf.close();
            } catch (IOException ex) {

            }
        }

        return null;
    }

    /**
     * Double-checked locking creates the instance once; later calls, even with another Context, do
     * nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SecureKeyCache(context);
                }
            }
        }
    }

    /**
     * Rebuilds the public key from the Base64 X.509 bytes cached in publicKeyPrefs. Returns null
     * when nothing is cached or the algorithm or key spec is rejected, and the constructor reads
     * null as having no public key.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(H3fbe2a2e._se_v1("").intern());

        // Load cached X.509 encoded public key
        String keyModulus = publicKeyPrefs.getString(H3fbe2a2e._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(keyModulus)) {
            try {
                byte[] modulus = Base64.decode(keyModulus, Base64.NO_WRAP);

                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(modulus);
                KeyFactory factory = KeyFactory.getInstance(H3fbe2a2e._se_v1("").intern());
                return factory.generatePublic(x509KeySpec);
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            } catch (InvalidKeySpecException invalidKeySpecException) {
                invalidKeySpecException.printStackTrace();
            }
        }

        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(H3fbe2a2e._se_v1("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(H3fbe2a2e._se_v1("").intern(), msg);
    }

    private SecureKeyCache(Context context) {
        keyPrefs = context.getSharedPreferences(H3fbe2a2e._se_v1("").intern(), Context.MODE_PRIVATE);
        publicKeyPrefs = context.getSharedPreferences(H3fbe2a2e._se_v1("").intern(), Context.MODE_PRIVATE);

        // Stored values are read but not used
        Integer.parseInt(keyPrefs.getString(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern()));
        keyPrefs.getLong(H3fbe2a2e._se_v1("").intern(), 0);

        // Must run before the checks below, which test the fields it fills.
        loadKeys();

        boolean isStale = false;
        // Fresh install: both stores are empty, so aesKey is null and no public key is cached.
        // keyPrefs is cleared and isStale triggers the download. If a public key is already
        // cached, a new key is generated with no network call.
        if (aesKey == null || aesKey.length == 0) {
            if ((publicKey = loadPublicKey(context)) != null) {
                // No AES key stored yet, generate one with the cached public key
                initKeys();
            } else {
                // Remove old data
                keyPrefs.edit().clear().apply();
                isStale = true;
            }
        } else if (encryptedAesKey == null || encryptedAesKey.length == 0) {
            // Encrypted form of the AES key is missing, encrypt it again
            if ((publicKey = loadPublicKey(context)) != null) {
                // Keeps the existing key and only rebuilds its encrypted form; with no cached
                // public key, the encrypted form stays missing.
                encryptAesKey();
            }
        }

        if (isStale) {
            // No public key cached, fetch it from the server
            try {
                fetchPublicKey();
                // fetchPublicKey only writes to preferences, so the key is read back here; apply
                // updates the in-memory preferences at once.
                publicKey = loadPublicKey(context);
                if (publicKey != null) {
                    initKeys();
                }
            } catch (IOException ignored) {
                // On failure the instance still exists with no key, so encrypt returns null for
                // its whole lifetime.
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Returns quietly on a malformed URL. Errors while connecting or reading, including error HTTP
     * statuses raised by getInputStream, go up to the constructor as IOException. JSON problems
     * are only logged, and in that case nothing is stored.
     */
    private void fetchPublicKey() throws IOException {
        URL keyUrl;
        HttpURLConnection keyRequest = null;
        InputStream inputStream = null;
        try {
            keyUrl = new URL(H3fbe2a2e._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }
        try {
            keyRequest = (HttpURLConnection) keyUrl.openConnection();
            keyRequest.setDoInput(true); // we will read the response
            keyRequest.setUseCaches(false);

            try {
                // If the method is rejected, the request goes ahead with the HttpURLConnection
                // default.
                keyRequest.setRequestMethod(H3fbe2a2e._se_v1("").intern());
            } catch (ProtocolException protocolException) {
                protocolException.printStackTrace();
            }

            keyRequest.setRequestProperty(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());

            int responseCode = keyRequest.getResponseCode();
            logDebug(H3fbe2a2e._se_v1("").intern() + responseCode);
            inputStream = keyRequest.getInputStream();


            if (inputStream != null) {
                String response = readStream(inputStream);
                logDebug(H3fbe2a2e._se_v1("").intern() + response);

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // This compares a status field inside the JSON body, not the HTTP response
                        // code logged above.
                        if (responseJson.getInt(H3fbe2a2e._se_v1("").intern()) == 200) {
                            String modulus = responseJson.getString(H3fbe2a2e._se_v1("").intern());

                            SharedPreferences.Editor editor = publicKeyPrefs.edit();
                            editor.putString(H3fbe2a2e._se_v1("").intern(), modulus);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(H3fbe2a2e._se_v1("").intern() + e.getMessage());
                    }
                }

            }
        } finally {
            // Runs on every path, including exceptions, so the stream is closed and the connection
            // released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }

            if (keyRequest != null) {
                keyRequest.disconnect();
            }
        }
    }

    /**
     * Reads the extra value, the encrypted key and the raw key from keyPrefs. Empty entries leave
     * the fields as they were, which is null on first construction. Each Base64 string is kept
     * both as its bytes and decoded.
     */
    private void loadKeys() {
        logDebug(H3fbe2a2e._se_v1("").intern());

        String extra = keyPrefs.getString(H3fbe2a2e._se_v1("").intern(), "");
        logDebug(H3fbe2a2e._se_v1("").intern() + extra);
        if (!TextUtils.isEmpty(extra)) {
            this.extra = extra.getBytes();
        }


        String key = keyPrefs.getString(H3fbe2a2e._se_v1("").intern(), "");
        logDebug(H3fbe2a2e._se_v1("").intern() + key);
        if (!TextUtils.isEmpty(key)) {
            encodedEncryptedKey = key.getBytes();
            encryptedAesKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }
        key = keyPrefs.getString(H3fbe2a2e._se_v1("").intern(), "");
        logDebug(H3fbe2a2e._se_v1("").intern());
        if (!TextUtils.isEmpty(key)) {
            encodedAesKey = key.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(H3fbe2a2e._se_v1("").intern());
        }
    }

    /**
     * Order matters: encryptAesKey encrypts whatever aesKey currently holds.
     */
    private void initKeys() {
        generateAesKey();
        encryptAesKey();
    }

    /**
     * Persists the new key before it is encrypted. If generation throws, the exception is only
     * printed and aesKey keeps its previous value.
     */
    private void generateAesKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(H3fbe2a2e._se_v1("").intern());
            // 128 bits gives a 16-byte key, which becomes 24 Base64 characters with no wrapping.
            generator.init(128);
            aesKey = generator.generateKey().getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(H3fbe2a2e._se_v1("").intern());

            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(H3fbe2a2e._se_v1("").intern(), new String(encodedAesKey));
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs publicKey and aesKey to be set. On any caught exception the fields keep their previous
     * values and nothing is stored.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(H3fbe2a2e._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = cipher.doFinal(aesKey);
            encodedEncryptedKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(H3fbe2a2e._se_v1("").intern() + new String(encodedEncryptedKey));

            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(H3fbe2a2e._se_v1("").intern(), new String(encodedEncryptedKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (InvalidKeyException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * extra must be non-null because getBytes is called on it; the bytes round-trip through the
     * default charset when stored.
     */
    public void setExtra(String extra) {
        this.extra = extra.getBytes();

        SharedPreferences.Editor editor = keyPrefs.edit();
        editor.putString(H3fbe2a2e._se_v1("").intern(), new String(this.extra));
        editor.apply();
    }

    /**
     * Returns null when no key exists, when data is null or empty, or when any cipher step throws;
     * otherwise returns the ciphertext.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0) {
            logError(H3fbe2a2e._se_v1("").intern());
            return null;
        }

        if (data == null || data.length == 0) {
            logError(H3fbe2a2e._se_v1("").intern());
            return null;
        }

        logDebug(H3fbe2a2e._se_v1("").intern() + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(H3fbe2a2e._se_v1("").intern());

        byte[] cipherText = null;

        try {
            Cipher cipher = Cipher.getInstance(H3fbe2a2e._se_v1("").intern());
            // The key bytes serve both as the secret key and as the IV parameter.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, H3fbe2a2e._se_v1("").intern()), new IvParameterSpec(aesKey));
            cipherText = cipher.doFinal(data);
            logDebug(H3fbe2a2e._se_v1("").intern() + new String(Base64.encode(cipherText, Base64.NO_WRAP)));
            logDebug(H3fbe2a2e._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return cipherText;
    }

    /**
     * Returns the internal array itself, which is null if no encrypted key was ever loaded or
     * produced.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Returns the internal array directly, without copying it.
     */
    public byte[] getExtra() {
        return extra;
    }
}

/*
 * Runs as the last interceptor of a call and keeps no key state between calls: every call makes
 * its own AES key and IV. Crypto and Base64 errors are turned into IOException, so Call reports
 * them like network failures.
 */
package com.getui.gtc.base.http.crypt;

import android.text.TextUtils;
import android.util.Base64;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求体以一次性 AES 密钥加密，密钥以服务器的 RSA 公钥加密后随头部发送；应答体以同一密钥解密
 */
public class GtRASCryptoInterceptor implements Interceptor {
    public static final String HEADER_KEY_ID = "X-Gtc-Key-Id";
    public static final String HEADER_KEY = "X-Gtc-Key";
    public static final String HEADER_IV = "X-Gtc-Iv";
    static final String AES = "AES/CBC/PKCS5Padding";
    static final String RSA = "RSA/ECB/PKCS1Padding";

    private final String rsaKey;
    private final String keyId;

    public GtRASCryptoInterceptor(String rsaKey, String keyId) {
        this.rsaKey = rsaKey;
        this.keyId = keyId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A missing key fails with IllegalStateException before any work and is not converted to
        // IOException, though Call.enqueue still reports it through onFailure.
        if (TextUtils.isEmpty(rsaKey)) {
            throw new IllegalStateException("no rsa public key");
        }
        Request request = chain.request();
        try {
            PublicKey publicKey = CryptTools.parsePublicKey("RSA", rsaKey);
            SecretKey key = CryptTools.generateKey("AES", 128);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Request.Builder builder = request.newBuilder()
                    .header(HEADER_KEY_ID, keyId == null ? "" : keyId)
                    .header(HEADER_KEY, Base64.encodeToString(CryptTools.encrypt(RSA, publicKey, key.getEncoded()), Base64.NO_WRAP))
                    .header(HEADER_IV, Base64.encodeToString(iv, Base64.NO_WRAP));
            // Requests without a body still carry the key headers, so the response can still be
            // decrypted.
            RequestBody body = request.body();
            if (body != null) {
                builder.body(new RequestBody(body.contentType, CryptTools.encrypt(AES, key, ivSpec, body.bytes)));
            }
            Response response = chain.proceed(builder.build());
            byte[] data = response.getBody();
            // Empty or missing response bodies are returned as they are; any other body must be
            // AES ciphertext under this key, or decryption throws.
            if (data == null || data.length == 0) {
                return response;
            }
            return response.withBody(CryptTools.decrypt(AES, key, ivSpec, data));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}

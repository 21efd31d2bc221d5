/*
 * Fetches a URL asynchronously on the shared client, decrypts the body with a key supplied as
 * Base64, and hands the resulting text to a callback. Failed calls are retried up to three times
 * with a growing pause. A single static counter tracks the retries, and any response resets it.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.util.log.Logger2;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedRequest {

    public interface DecryptCallback {

        void onDecrypted(String res);
    }

    /**
     * One counter for the whole process, shared by all requestDecrypted calls. It counts
     * consecutive failures since the last response to any of those calls.
     */
    private static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Post-increment, so this returns the count as it was before being raised.
     */
    public static int incrementRetryCount() {
        return retryCount ++;
    }

    public static int resetRetryCount() {
        return (retryCount = 0);
    }

    /**
     * The callback fires only after a response whose body decrypts. Failures and exhausted retries
     * leave it uncalled.
     */
    public static void requestDecrypted(
            final String url,
            final String secretKey,
            final DecryptCallback cb
    ) {
        Request request = new Request.Builder()
                .url(url)
                .method(StringDecoder.decodeString("").intern())
                .tag(StringDecoder.decodeString("").intern())
                .build();

        HttpClientHolder.httpClient
                .newCall(request)
                .enqueue(new Call.Callback() {
                    @Override
                    public final void onFailure(Call call, Exception e) {
                        Logger2.logWarning(
                                new StringBuilder(
                                        StringDecoder.decodeString("").intern()
                                ).append(call.request().url()).toString()
                        );
                        Logger2.logError(e);

                        // The count is raised before the sleep, so starting from 0 the pauses are
                        // 5, 10 and 15 seconds, and a fourth failure ends the chain. The sleep
                        // blocks whichever thread delivers onFailure, and each retry reissues the
                        // same url, key and callback.
                        if (getRetryCount() < 3) {
                            incrementRetryCount();

                            try {
                                Thread.sleep(getRetryCount() * 5000);
                            } catch (InterruptedException ie1) {
                                // ignored;
                            }

                            requestDecrypted(url, secretKey, cb);
                        }
                    }

                    @Override
                    public final void onResponse(Call call, Response response) {
                        // Any response resets the counter, whatever its status.
                        resetRetryCount();
                        byte[] data = response.getBody();

                        try {
                            // 解码 content
                            byte[] key = Base64.decode(secretKey, Base64.NO_WRAP);
                            SecretKey decKey = CryptTools.wrapperKey(
                                    StringDecoder.decodeString(
                                            "").intern(),
                                    key
                            );
                            IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(
                                    StringDecoder.decodeString("").intern(),
                                    key
                            ));
                            data = CryptTools.decrypt(
                                    StringDecoder.decodeString("").intern(),
                                    decKey,
                                    iv,
                                    data
                            );
                            // The decrypted bytes become text using the platform default charset.
                            String res = new String(data);

                            Logger2.log(
                                    new StringBuilder(
                                            StringDecoder.decodeString("").intern()
                                    ).append(call.request().url()).append(
                                            StringDecoder.decodeString("").intern()
                                    ).append(res).toString()
                            );

                            if (cb != null) {
                                cb.onDecrypted(res);
                            }
                        } catch (Throwable e) {
                            // Bad Base64, a wrong key or a failed decryption is logged here, and
                            // the callback is skipped.
                            Logger2.logError(e);
                        }
                    }
                });
    }
}

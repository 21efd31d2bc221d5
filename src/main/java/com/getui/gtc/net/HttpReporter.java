/*
 * Sends a piece of text to a reporting server, retrying across the servers of one group. Each pass
 * builds a JSON body from a constant, the index, the SDK version and the encoded text. The body is
 * encrypted through GtRASCryptoInterceptor and sent synchronously on the shared client.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.Config;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.Logger2;

import java.io.IOException;

import org.json.JSONObject;

public final class HttpReporter {

    /**
     * Returns once a call completes without throwing, after calling confirmServer for the server
     * that was used. Throws when the failure is not an IOException or when switchServer declines
     * to move on. index appears in the body, in the request tag and in every log line, which ties
     * them together.
     */
    public static void reportWithRetry(
            String text,
            int index
    ) throws Exception {
        // Computed once outside the loop, because every log line on every pass starts with it.
        final String logpref = StringDecoder.decodeString("").intern();
        while (true) {
            String serverGroup = StringDecoder.decodeString("").intern();
            String server = ServerManager.getServer(serverGroup);

            try {
                // The builder is rebuilt on each pass because the server may have changed after a
                // switch.
                Request.Builder builder = new Request.Builder()
                        .url(String.format(
                                StringDecoder.decodeString("").intern(),
                                server))
                        .method(StringDecoder.decodeString("").intern());

                MediaType mediaType = MediaType.parse(
                        StringDecoder.decodeString("").intern());

                JSONObject json = new JSONObject();
                json.put(
                        StringDecoder.decodeString("").intern(),
                        StringDecoder.decodeString("").intern()
                );
                json.put(
                        StringDecoder.decodeString("").intern(),
                        String.valueOf(index)
                );
                json.put(
                        StringDecoder.decodeString("").intern(),
                        Config.sdkVersion
                );
                // The text is turned into bytes with the platform default charset before
                // IOUtils.encode, and the encoded bytes are read back as a String with the named
                // charset.
                json.put(
                        StringDecoder.decodeString("").intern(),
                        new String(
                                IOUtils.encode(text.getBytes(), 0),
                                StringDecoder.decodeString("").intern()
                        )
                );
                RequestBody body = RequestBody.create(
                        mediaType,
                        json.toString()
                );
                builder.body(body);

                GtRASCryptoInterceptor cryptoInterceptor =
                        new GtRASCryptoInterceptor(Config.rsaPublicKey, Config.rsaKeyId);
                builder.cryptInterceptor(cryptoInterceptor);
                builder.tag(
                        new StringBuilder(
                                StringDecoder.decodeString("").intern()
                        ).append(index).append(
                                StringDecoder.decodeString("").intern()
                        ).toString());

                Request request = builder.build();
                Logger2.log(new StringBuilder(logpref).append(index).append(
                        StringDecoder.decodeString("").intern()
                ).append(text).toString());
                // The response itself is not read; reaching the next line counts as delivered.
                HttpClientHolder.httpClient.newCall(request).execute();
                ServerManager.confirmServer(serverGroup, server);
                return;
            } catch (Exception e) {
                Logger2.logWarning(new StringBuilder(logpref).append(index).append(
                        StringDecoder.decodeString("").intern()
                ).append(e.getMessage()).toString());

                // The no-network IllegalStateException from HttpClientHolder is not an
                // IOException, so it is rethrown here.
                if (e instanceof IOException
                        && ServerManager.switchServer(serverGroup, server)) {
                    Logger2.logWarning(new StringBuilder(logpref).append(index).append(
                            StringDecoder.decodeString("").intern()
                    ).append(server).append(
                            StringDecoder.decodeString("").intern()
                    ).append(ServerManager.getServer(serverGroup)).toString());
                } else {
                    throw e;
                }
            }
        }
    }
}

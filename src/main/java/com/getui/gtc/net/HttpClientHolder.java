/*
 * Holds the single HTTP client used by the classes in this package. The client has a logging
 * interceptor and a second interceptor that refuses requests while the device has no network.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.util.log.Logger2;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient httpClient = new GtHttpClient
            .Builder()
            .addInterceptor(new LoggerInterceptor(
                    Logger2.Holder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public final Response intercept(Chain chain) throws IOException {
                    // IllegalStateException is not an IOException, so callers that switch servers
                    // on IOException pass this failure straight up instead of trying another
                    // server.
                    if (!NetworkUtil.isNetWorkAvailable(
                            GtcProvider.context())) {
                        throw new IllegalStateException(
                                StringDecoder.decodeString("").intern());
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();
}

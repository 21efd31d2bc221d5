/*
 * Writes one debug line before the rest of the chain and one after. As a client interceptor it
 * runs ahead of the crypt interceptor and so logs the plain request.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * 记录每次请求的方法、地址及应答码
 */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.method() + " " + request.url() + " [" + request.tag() + "]");
        // If proceed throws, the second line is not written and the exception passes through.
        Response response = chain.proceed(request);
        logger.d(request.url() + " -> " + response.code());
        return response;
    }
}

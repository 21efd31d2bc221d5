/*
 * One step of a Call's chain: it reads the request, may replace it, calls proceed for the next
 * step and may rewrite the result.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}

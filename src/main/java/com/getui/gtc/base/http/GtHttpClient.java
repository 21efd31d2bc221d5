/*
 * Holds an ordered interceptor list and hands it to each Call it creates; the list is copied at
 * build time, so later Builder changes do not reach a built client.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.List;

public final class GtHttpClient {
    final List<Interceptor> interceptors;

    private GtHttpClient(Builder builder) {
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}

/*
 * Describes one HTTP call: URL, method, optional body, headers, a tag shown in logs, and an
 * optional crypt interceptor that Call appends to the chain. Interceptors change a request by
 * copying it through newBuilder and building a new one.
 */
package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求
 */
public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;
    private final Interceptor cryptInterceptor;
    private final String tag;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.method = builder.method;
        this.cryptInterceptor = builder.cryptInterceptor;
        this.tag = builder.tag;
        // The builder's header map is shared, not copied, so headers added to the same Builder
        // after build() show up in this request.
        this.headers = builder.headers;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public Interceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    public String tag() {
        return tag;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
        // Headers go into the new builder's own map, so headers added while rewriting, such as the
        // crypt key headers, leave the original request unchanged.
        builder.headers.putAll(headers);
        return builder;
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;
        /**
         * LinkedHashMap keeps header order; a repeated name keeps only the last value set.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor interceptor) {
            this.cryptInterceptor = interceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * No defaults or checks; any field never set stays null.
         */
        public Request build() {
            return new Request(this);
        }
    }
}

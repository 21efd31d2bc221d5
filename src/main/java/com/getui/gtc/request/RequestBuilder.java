/*
 * Holds one configuration request: the URL, module, cid, version and appId fixed by the nested
 * Builder, plus a callback set after creation. The chain is Builder setters, then create(), then
 * callback(...), then build(), which returns the same object.
 */
package com.getui.gtc.request;

/**
 * 一次配置请求：地址、模块、ID、版本、appId 及回调
 */
public final class RequestBuilder {
    public final String url;
    public final String module;
    public final String cid;
    public final String version;
    public final String appId;
    /**
     * Not final. ConfigFetcher reads it on the schedule thread, so it must be set before the
     * request is handed over.
     */
    public RequestCallback callback;

    private RequestBuilder(Builder builder) {
        this.url = builder.url;
        this.module = builder.module;
        this.cid = builder.cid;
        this.version = builder.version;
        this.appId = builder.appId;
    }

    public RequestBuilder callback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns this object unchanged; it only ends the chain.
     */
    public RequestBuilder build() {
        return this;
    }

    public static final class Builder {
        private String url;
        private String module;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public RequestBuilder create() {
            return new RequestBuilder(this);
        }
    }
}

/*
 * Describes one module to load: five strings and a map of named flags, filled through the fluent
 * Builder and read back through getters.
 */
package com.getui.gtc.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 需要加载的模块信息，由 Builder 构造
 */
public final class SdkInfo {
    private final String moduleName;
    private final String appid;
    private final String version;
    private final String cid;
    private final String psUrl;
    private final Map<String, Boolean> stubs;

    private SdkInfo(Builder builder) {
        this.moduleName = builder.moduleName;
        this.appid = builder.appid;
        this.version = builder.version;
        this.cid = builder.cid;
        this.psUrl = builder.psUrl;
        // The Builder's map is handed over without copying, so stubs added to the same Builder
        // after build() also appear in this SdkInfo.
        this.stubs = builder.stubs;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public Map<String, Boolean> getStubs() {
        return stubs;
    }

    public static final class Builder {
        private String moduleName;
        private String appid;
        private String version;
        private String cid;
        private String psUrl;
        /**
         * LinkedHashMap keeps stubs in insertion order; adding an existing name again replaces its
         * flag but keeps its first position.
         */
        private final Map<String, Boolean> stubs = new LinkedHashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String name, boolean flag) {
            stubs.put(name, flag);
            return this;
        }

        /**
         * No checks or defaults: any field never set stays null.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}

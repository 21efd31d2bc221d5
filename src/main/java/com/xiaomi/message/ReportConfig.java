/*
 * Settings for reporting, built through Builder.build, which passes the Builder's raw values to
 * the private constructor. Builder uses -1 to mean unset. The constructor replaces unset or
 * negative numbers with defaults, falls back to aq.a(context) for an empty app key, and turns the
 * tri-state switches into booleans.
 */
package com.xiaomi.message;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.push.aq;

/**
 * 埋点task相关配置
 */
public final class ReportConfig {
    private String appKey;

    public boolean enabled = true;

    public long maxCacheBytes = 1024 * 1024;

    public boolean eventEnabled = false;

    public boolean perfEnabled = false;

    /**
     * No constructor path sets this, so it stays false.
     */
    public boolean encryptEnabled = false;

    public long eventExpireSeconds = 24 * 60 * 60;

    public long perfExpireSeconds = 24 * 60 * 60;

    private ReportConfig() {}

    private ReportConfig(Context context, Builder builder) {
        // Any value other than 0, including the unset -1, enables reporting.
        if (builder.enabled == 0) {
            enabled = false;
        } else {
            enabled = true;
        }

        if (!TextUtils.isEmpty(builder.appKey)) {
            appKey = builder.appKey;
        } else {
            appKey = aq.a(context);
        }

        // Zero is accepted and only negatives fall back; for example, -1 gives 1048576 bytes.
        if (builder.maxCacheBytes > -1) {
            maxCacheBytes = builder.maxCacheBytes;
        } else {
            maxCacheBytes = 1024 * 1024;
        }

        if (builder.eventExpireSeconds > -1) {
            eventExpireSeconds = builder.eventExpireSeconds;
        } else {
            eventExpireSeconds = 24 * 60 * 60;
        }

        if (builder.perfExpireSeconds > -1) {
            perfExpireSeconds = builder.perfExpireSeconds;
        } else {
            perfExpireSeconds = 24 * 60 * 60;
        }

        // Only exactly 1 enables this; the unset -1 disables it, unlike the enabled switch.
        if (builder.eventEnabled != 0 && builder.eventEnabled == 1) {
            eventEnabled = true;
        } else {
            eventEnabled = false;
        }

        if (builder.perfEnabled != 0 && builder.perfEnabled == 1) {
            perfEnabled = true;
        } else {
            perfEnabled = false;
        }
    }

    public static final class Builder {
        /**
         * -1 means unset, and the setters store 1 or 0.
         */
        public int enabled = -1;

        public int eventEnabled = -1;

        public int perfEnabled = -1;

        /**
         * A null or empty key makes the config use aq.a(context) instead.
         */
        public String appKey = null;

        public long maxCacheBytes = -1;

        public long eventExpireSeconds = -1;

        public long perfExpireSeconds = -1;

        public final Builder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        public final ReportConfig build(Context context) {
            return new ReportConfig(context, this);
        }

        public final Builder setEventEnabled(boolean eventEnabled) {
            this.eventEnabled = eventEnabled ? 1 : 0;
            return this;
        }

        public final Builder setPerfEnabled(boolean perfEnabled) {
            this.perfEnabled = perfEnabled ? 1 : 0;
            return this;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(H3fbe2a2e._se_v1("").intern()).append(enabled).append(H3fbe2a2e._se_v1("").intern());
        // The key is followed by a closing quote character appended here.
        sb.append(appKey).append('\'');
        sb.append(H3fbe2a2e._se_v1("").intern()).append(maxCacheBytes);
        sb.append(H3fbe2a2e._se_v1("").intern()).append(eventEnabled);
        sb.append(H3fbe2a2e._se_v1("").intern()).append(perfEnabled);
        sb.append(H3fbe2a2e._se_v1("").intern()).append(eventExpireSeconds);
        sb.append(H3fbe2a2e._se_v1("").intern()).append(perfExpireSeconds).append('}');
        return sb.toString();
    }
}

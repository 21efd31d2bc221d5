/*
 * An unchangeable description of one device-info lookup, built with the Builder. It holds the key,
 * the maximum age in milliseconds for a memory or stored value, whether the system may be asked,
 * and whether a stale value is acceptable as a last resort. DimManager.get checks these in that
 * order.
 */
package com.getui.gtc.dim;

import java.util.concurrent.TimeUnit;

/** A request for one device-info value: its key and how old a cached value may be. */
public final class DimRequest {
    public final String key;
    public final long ramCacheValidTime;
    public final long storageCacheValidTime;
    public final AllowSysCall allowSysCall;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        this.key = builder.key;
        this.ramCacheValidTime = builder.ramCacheValidTime;
        this.storageCacheValidTime = builder.storageCacheValidTime;
        this.allowSysCall = builder.allowSysCall;
        this.useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        /**
         * The default of 30 minutes is 1,800,000 ms. A server policy for the key overrides both
         * limits.
         */
        private long ramCacheValidTime = TimeUnit.MINUTES.toMillis(30L);
        private long storageCacheValidTime = TimeUnit.MINUTES.toMillis(30L);
        private AllowSysCall allowSysCall = AllowSysCall.ALL_ALLOW;
        /**
         * Defaults to false, so a request that finds nothing fresh returns null.
         */
        private boolean useExpiredCacheForReserve;

        /**
         * A null key makes DimManager.get return null immediately.
         */
        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            this.ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            this.storageCacheValidTime = millis;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allowSysCall) {
            this.allowSysCall = allowSysCall;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}

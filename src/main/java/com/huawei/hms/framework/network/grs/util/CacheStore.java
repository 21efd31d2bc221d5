/*
 * Keeps a process-wide, thread-safe map from string keys to entries that record when they were
 * stored and how long they stay valid. Callers put entries, later fetch them and ask isValid. The
 * store itself never evicts entries or checks validity, so a stale entry is returned as it is.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {

    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);

    public static class CacheEntry {

        private long validityMillis;
        private long storedAt;

        public CacheEntry(long validityMillis, long storedAt) {
            this.validityMillis = validityMillis;
            this.storedAt = storedAt;
        }

        public boolean isValid() {
            // Uses the monotonic elapsedRealtime clock, so storedAt must come from the same clock.
            // For example, an entry stored at 10000 with validity 5000 stays valid through 15000
            // inclusive.
            return SystemClock.elapsedRealtime() - this.storedAt <= validityMillis;
        }

    }

    public static CacheEntry getCache(String str) {
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cache.size());
        // Returns null for an unknown key; a null key makes ConcurrentHashMap throw
        // NullPointerException.
        CacheEntry ce = cache.get(str);
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cache.size());
        return ce;
    }

    public static void putCache(String str, CacheEntry ce) {
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cache.size());
        cache.put(str, ce);
        Logger.v(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + cache.size());
    }

}

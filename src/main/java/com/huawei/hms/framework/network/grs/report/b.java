package com.huawei.hms.framework.network.grs.report;

import android.os.SystemClock;

import java.util.concurrent.Future;

/**
 * A GRS request in flight, shared by the callers that ask for the same parameters while it runs.
 */
public class b {
    public static final long SHARE_MILLIS = 300000L;

    public final Future future;
    public final long startedAt;

    public b(Future future) {
        this.future = future;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public Future a() {
        return future;
    }

    /** Whether a caller may wait on this request rather than start another. */
    public boolean b() {
        return !future.isCancelled() && SystemClock.elapsedRealtime() - startedAt < SHARE_MILLIS;
    }
}

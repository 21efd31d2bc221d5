/*
 * A k.a job that, when run, hands event upload to the scheduler's single-thread executor, but only
 * if events are cached; a() supplies an interned string.
 */
package com.xiaomi.config;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.push.k;

final class EventUploadTask extends k.a {
    public final ReportScheduler owner;

    public EventUploadTask(ReportScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final String a() {
        return H3fbe2a2e._se_v1("").intern();
    }

    @Override
    public final void run() {
        // When the count is zero nothing is submitted, so an empty cache creates no work.
        if (ReportScheduler.getEventCount(this.owner) > 0) {
            ReportScheduler.getExecutor(this.owner).execute(new EventUploadRunnable(this));
        }
    }
}

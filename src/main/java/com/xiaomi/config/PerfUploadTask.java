/*
 * A k.a job that, when run, hands perf upload to the scheduler's single-thread executor, but only
 * if perf records are cached; a() supplies an interned string.
 */
package com.xiaomi.config;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.push.k;

final class PerfUploadTask extends k.a {
    public final ReportScheduler owner;

    public PerfUploadTask(ReportScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final String a() {
        return H3fbe2a2e._se_v1("").intern();
    }

    @Override
    public final void run() {
        // A zero or negative sum from getPerfCount submits nothing.
        if (ReportScheduler.getPerfCount(this.owner) > 0) {
            ReportScheduler.getExecutor(this.owner).execute(new PerfUploadRunnable(this));
        }
    }
}

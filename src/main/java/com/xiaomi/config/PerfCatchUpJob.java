package com.xiaomi.config;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic perf upload once now, when its last run is too old. */
final class PerfCatchUpJob extends k.a {
    private final ReportScheduler scheduler;
    private final ao job;

    PerfCatchUpJob(ReportScheduler scheduler, ao job) {
        this.scheduler = scheduler;
        this.job = job;
    }

    @Override
    public String a() {
        return "perf-catch-up";
    }

    @Override
    public void run() {
        job.run();
    }
}

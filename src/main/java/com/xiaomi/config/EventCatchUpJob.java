package com.xiaomi.config;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic event upload once now, when its last run is too old. */
final class EventCatchUpJob extends k.a {
    private final ReportScheduler scheduler;
    private final an job;

    EventCatchUpJob(ReportScheduler scheduler, an job) {
        this.scheduler = scheduler;
        this.job = job;
    }

    @Override
    public String a() {
        return "event-catch-up";
    }

    @Override
    public void run() {
        job.run();
    }
}

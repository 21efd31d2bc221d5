/*
 * Captures a scheduler and one perf record, and on run hands both to ReportScheduler.recordPerf on
 * whichever thread runs it.
 */
package com.xiaomi.config;

import com.xiaomi.message.PerfRecord;

/** Records one perf record on the scheduler's executor. */
final class PerfRecordRunnable implements Runnable {
    private final ReportScheduler scheduler;
    private final PerfRecord record;

    PerfRecordRunnable(ReportScheduler scheduler, PerfRecord record) {
        this.scheduler = scheduler;
        this.record = record;
    }

    @Override
    public void run() {
        ReportScheduler.recordPerf(scheduler, record);
    }
}

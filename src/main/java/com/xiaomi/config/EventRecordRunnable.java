/*
 * Captures a scheduler and one event record, and on run hands both to ReportScheduler.recordEvent
 * on whichever thread runs it.
 */
package com.xiaomi.config;

import com.xiaomi.message.EventRecord;

/** Records one event record on the scheduler's executor. */
final class EventRecordRunnable implements Runnable {
    private final ReportScheduler scheduler;
    private final EventRecord record;

    EventRecordRunnable(ReportScheduler scheduler, EventRecord record) {
        this.scheduler = scheduler;
        this.record = record;
    }

    @Override
    public void run() {
        ReportScheduler.recordEvent(scheduler, record);
    }
}

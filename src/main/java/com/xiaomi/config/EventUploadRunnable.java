package com.xiaomi.config;

/** Writes the cached event records to their files. */
final class EventUploadRunnable implements Runnable {
    private final EventUploadTask task;

    EventUploadRunnable(EventUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReportScheduler.runUploadEvents(task.owner);
    }
}

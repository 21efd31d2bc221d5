package com.xiaomi.config;

/** Writes the cached perf records to their files. */
final class PerfUploadRunnable implements Runnable {
    private final PerfUploadTask task;

    PerfUploadRunnable(PerfUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReportScheduler.runUploadPerfs(task.owner);
    }
}

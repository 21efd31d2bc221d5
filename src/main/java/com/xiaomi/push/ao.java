/*
 * The periodic perf job. run looks up the scheduler and queues work on its executor that uploads
 * the perf store's files and then records the current time in prefs "stats" under the job's name.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.config.ReportScheduler;

/** The periodic job that uploads the cached perf files. */
public class ao extends k.a {
    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "perf-upload";
    }

    @Override
    public void run() {
        final ReportScheduler scheduler = ReportScheduler.getInstance(context);
        ReportScheduler.getExecutor(scheduler).execute(new Runnable() {
            @Override
            public void run() {
                // The store may not be set yet. In that case the upload is skipped, but the time
                // below is still written.
                if (scheduler.perfStore != null) {
                    scheduler.perfStore.a();
                }
                // a() gives both the job's name and its prefs key, "perf-upload".
                at.a(context).a("stats", a(), System.currentTimeMillis());
            }
        });
    }
}

/*
 * The periodic event job. run looks up the scheduler and queues work on its executor that uploads
 * the event store's files and then records the current time in prefs "stats" under the job's name.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.config.ReportScheduler;

/** The periodic job that uploads the cached event files. */
public class an extends k.a {
    private final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "event-upload";
    }

    @Override
    public void run() {
        final ReportScheduler scheduler = ReportScheduler.getInstance(context);
        ReportScheduler.getExecutor(scheduler).execute(new Runnable() {
            @Override
            public void run() {
                // The store may not be set yet. In that case the upload is skipped, but the time
                // below is still written.
                if (scheduler.eventStore != null) {
                    scheduler.eventStore.a();
                }
                // a() gives both the job's name and its prefs key, "event-upload".
                at.a(context).a("stats", a(), System.currentTimeMillis());
            }
        });
    }
}

/*
 * Entry points that wire up and feed the ReportScheduler singleton. start must come first: it
 * stores the config and both stores, and hands the scheduler's event and perf cache maps to those
 * stores. When ez.b(context) is true it also sets up the periodic event and perf jobs. uploadEvent
 * and uploadPerf drop null records, and records whose kind is disabled in getConfig(); they queue
 * the rest on the scheduler's executor.
 */
package com.xiaomi.config;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.ez;
import com.xiaomi.offline.cache.RecordStore;
import com.xiaomi.offline.cache.StatsCallback;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.ReportConfig;

public final class ReportManager {
    public static void start(Context context, ReportConfig config, RecordStore recordStore, StatsCallback perfStore) {
        b.c(H3fbe2a2e._se_v1("").intern() + android.os.Process.myPid() + H3fbe2a2e._se_v1("").intern() + Thread.currentThread().getId());
        ReportScheduler reportScheduler = ReportScheduler.getInstance(context);
        reportScheduler.config = config;
        reportScheduler.eventStore = recordStore;
        reportScheduler.perfStore = perfStore;
        // The stores receive the same map objects that countEvents and countPerfs later read.
        recordStore.a(reportScheduler.eventCache);
        reportScheduler.perfStore.a(reportScheduler.perfCache);
        if (ez.b(context)) {
            b.c("");
            // getInstance ignores its context once the singleton exists, so this is the same
            // scheduler as above.
            ReportScheduler reportScheduler2 = ReportScheduler.getInstance(context);
            ReportScheduler.getInstance(reportScheduler2.context).scheduleEvents();
            ReportScheduler.getInstance(reportScheduler2.context).schedulePerfs();
        }
    }

    public static void uploadEvent(Context context, EventRecord eventRecord) {
        if (eventRecord != null) {
            ReportScheduler reportScheduler = ReportScheduler.getInstance(context);
            if (reportScheduler.getConfig().eventEnabled) {
                reportScheduler.executor.execute(new EventRecordRunnable(reportScheduler, eventRecord));
            }
        }
    }

    public static void uploadPerf(Context context, PerfRecord perfRecord) {
        if (perfRecord != null) {
            ReportScheduler reportScheduler = ReportScheduler.getInstance(context);
            if (reportScheduler.getConfig().perfEnabled) {
                reportScheduler.executor.execute(new PerfRecordRunnable(reportScheduler, perfRecord));
            }
        }
    }
}

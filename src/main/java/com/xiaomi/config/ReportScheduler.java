/*
 * A singleton that buffers event and perf records in their stores and decides when to flush them.
 * recordEvent and recordPerf add a record. When the cached count reaches 10 they upload at once;
 * otherwise they queue a delayed upload task. scheduleEvents and schedulePerfs register a periodic
 * job through k, and add a catch-up job when the last stored run is too old. Config, stores and
 * caches are public fields set by ReportManager.start; getConfig falls back to a default with both
 * kinds disabled.
 */
package com.xiaomi.config;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.am;
import com.xiaomi.push.an;
import com.xiaomi.push.ao;
import com.xiaomi.push.aq;
import com.xiaomi.push.at;
import com.xiaomi.push.ib;
import com.xiaomi.push.k;
import com.xiaomi.offline.cache.RecordStore;
import com.xiaomi.offline.cache.StatsCallback;
import com.xiaomi.offline.cache.Uploader;
import com.xiaomi.message.BaseRecord;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.ReportConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportScheduler {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ReportScheduler instance;
    /**
     * Delay passed to the upload tasks: 30 when ib.a() is true, otherwise 10.
     */
    private static final int intervalSeconds;
    public String appVersion;
    public Context context;
    public ReportConfig config;
    /**
     * Maps an outer key to an inner map of records; countPerfs walks both levels.
     */
    public HashMap<String, HashMap<String, BaseRecord>> perfCache = new HashMap<>();
    public StatsCallback perfStore;
    public ExecutorService executor;
    public RecordStore eventStore;
    /**
     * Holds a list of records per key; countEvents adds up their sizes.
     */
    public HashMap<String, ArrayList<BaseRecord>> eventCache = new HashMap<>();

    static {
        intervalSeconds = ib.a() ? 30 : 10;
    }

    private ReportScheduler(Context context2) {
        // There is one worker thread, so tasks submitted by ReportManager and by the upload tasks
        // run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.context = context2;
    }

    public static int getEventCount(ReportScheduler reportScheduler) {
        return reportScheduler.countEvents();
    }

    /**
     * Only the call that creates the instance uses its context; later calls return the existing
     * instance unchanged.
     */
    public static ReportScheduler getInstance(Context context2) {
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null) {
                    instance = new ReportScheduler(context2);
                }
            }
        }
        return instance;
    }

    public static void recordEvent(ReportScheduler reportScheduler, EventRecord eventRecord) {
        // eventStore is assigned to an Uploader here, so a RecordStore is an Uploader. If start
        // never ran, it is null and the record is dropped.
        Uploader uploader = reportScheduler.eventStore;
        if (uploader != null) {
            uploader.a(eventRecord);
            // The count comes from eventCache, not from the store call, so the threshold is met
            // only as far as the store fills that map. For example, ten cached records trigger an
            // immediate upload and no delayed task.
            if (reportScheduler.countEvents() >= 10) {
                reportScheduler.uploadEvents();
                k.a(reportScheduler.context).a(H3fbe2a2e._se_v1("").intern());
                return;
            }
            // Below the threshold, an EventUploadTask is queued intervalSeconds ahead; when it
            // runs, it uploads only if events remain.
            reportScheduler.schedule(new EventUploadTask(reportScheduler), intervalSeconds);
        }
    }

    public static void recordPerf(ReportScheduler reportScheduler, PerfRecord perfRecord) {
        Uploader uploader = reportScheduler.perfStore;
        if (uploader != null) {
            uploader.a(perfRecord);
            // Unlike the event path, this compares the summed value from countPerfs with 10, not a
            // count of entries.
            if (reportScheduler.countPerfs() >= 10) {
                reportScheduler.uploadPerfs();
                k.a(reportScheduler.context).a(H3fbe2a2e._se_v1("").intern());
                return;
            }
            reportScheduler.schedule(new PerfUploadTask(reportScheduler), intervalSeconds);
        }
    }

    private void schedule(k.a aVar, int i) {
        k.a(this.context).a(aVar, i);
    }

    public static void runUploadEvents(ReportScheduler reportScheduler) {
        reportScheduler.uploadEvents();
    }

    public static ExecutorService getExecutor(ReportScheduler reportScheduler) {
        return reportScheduler.executor;
    }

    public static int getPerfCount(ReportScheduler reportScheduler) {
        return reportScheduler.countPerfs();
    }

    /**
     * Exceptions, including one from a null store, are logged and swallowed, so a failed upload
     * does not propagate to the executor or task that called it.
     */
    private void uploadEvents() {
        try {
            this.eventStore.b();
        } catch (Exception e) {
            b.d(H3fbe2a2e._se_v1("").intern() + e.getMessage());
        }
    }

    private void uploadPerfs() {
        try {
            this.perfStore.b();
        } catch (Exception e) {
            b.d(H3fbe2a2e._se_v1("").intern() + e.getMessage());
        }
    }

    public static void runUploadPerfs(ReportScheduler reportScheduler) {
        reportScheduler.uploadPerfs();
    }

    private int countEvents() {
        HashMap<String, ArrayList<BaseRecord>> map = this.eventCache;
        int count = 0;
        if (map != null) {
            for (String key : map.keySet()) {
                // A null list adds zero instead of failing.
                ArrayList<BaseRecord> list = this.eventCache.get(key);
                count += list != null ? list.size() : 0;
            }
        }
        return count;
    }

    // Sums the counter field of every cached PerfRecord
    private int countPerfs() {
        HashMap<String, HashMap<String, BaseRecord>> map = this.perfCache;
        int count = 0;
        if (map != null) {
            for (String key : map.keySet()) {
                HashMap<String, BaseRecord> records = this.perfCache.get(key);
                if (records != null) {
                    for (String recordKey : records.keySet()) {
                        BaseRecord record = records.get(recordKey);
                        if (record instanceof PerfRecord) {
                            // Entries that are not PerfRecord add nothing, and each sum is
                            // narrowed back to int.
                            count = (int) (count + ((PerfRecord) record).timestamp);
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Synchronized so that concurrent first calls build only one default. A config assigned by
     * start is returned as is.
     */
    public final synchronized ReportConfig getConfig() {
        if (this.config == null) {
            Context context2 = this.context;
            ReportConfig.Builder builder = new ReportConfig.Builder();
            // ReportConfig turns these ints into booleans, where 1 enables and 0 disables, so this
            // default turns both events and perfs off.
            builder.enabled = 1;
            builder.appKey = aq.a(context2);
            builder.maxCacheBytes = 1024 * 1024;
            builder.eventEnabled = 0;
            builder.eventExpireSeconds = 86400;
            builder.perfEnabled = 0;
            builder.perfExpireSeconds = 86400;
            this.config = builder.build(context2);
        }
        return this.config;
    }

    /**
     * Builds an event stamped with the current time in milliseconds and with fixed code, type and
     * error values. sdkVersion receives the package name, and appVersion takes whatever the field
     * holds, possibly null.
     */
    public final EventRecord createEvent(String str) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.message = str;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.code = 5001;
        eventRecord.payload = am.a(6);
        eventRecord.type = 1000;
        eventRecord.errorCode = 1001;
        eventRecord.name = H3fbe2a2e._se_v1("").intern();
        eventRecord.sdkVersion = this.context.getPackageName();
        eventRecord.appVersion = this.appVersion;
        return eventRecord;
    }

    public final void scheduleEvents() {
        // Does nothing unless events are enabled in the current config.
        if (getInstance(this.context).getConfig().eventEnabled) {
            final an anVar = new an(this.context);
            int i = (int) getInstance(this.context).getConfig().eventExpireSeconds;
            // The period never drops below 1800 seconds: 600 becomes 1800, while the default 86400
            // is kept.
            if (i < 1800) {
                i = 1800;
            }
            // Run once soon when the last stored run is older than the interval
            if (System.currentTimeMillis() - at.a(this.context).a(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern()) > ((long) i) * 1000) {
                // The limit is computed in long milliseconds. With 1800 seconds, a stored time
                // more than 1,800,000 ms old queues this catch-up job.
                k.a(this.context).a(new EventCatchUpJob(this, anVar), 10);
            }
            // Registration runs under the class lock, so two callers cannot interleave the check
            // and the retry. A false result leads to a call on k with a string, then one more
            // registration attempt.
            synchronized (ReportScheduler.class) {
                if (!k.a(this.context).a(anVar, i, 0)) {
                    k.a(this.context).a(H3fbe2a2e._se_v1("").intern());
                    k.a(this.context).a(anVar, i, 0);
                }
            }
        }
    }

    public final void schedulePerfs() {
        // Same flow as scheduleEvents, driven by the perf settings, with an ao job and a catch-up
        // delay of 15 instead of 10.
        if (getInstance(this.context).getConfig().perfEnabled) {
            final ao aoVar = new ao(this.context);
            int i = (int) getInstance(this.context).getConfig().perfExpireSeconds;
            if (i < 1800) {
                i = 1800;
            }
            // Run once soon when the last stored run is older than the interval
            if (System.currentTimeMillis() - at.a(this.context).a(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern()) > ((long) i) * 1000) {
                k.a(this.context).a(new PerfCatchUpJob(this, aoVar), 15);
            }
            synchronized (ReportScheduler.class) {
                if (!k.a(this.context).a(aoVar, i, 0)) {
                    k.a(this.context).a(H3fbe2a2e._se_v1("").intern());
                    k.a(this.context).a(aoVar, i, 0);
                }
            }
        }
    }
}

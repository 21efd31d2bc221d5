package com.xiaomi.push;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs jobs later or periodically; a job is held under its id until it has run or is cancelled. */
public class k {
    private static volatile k instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ScheduledFuture<?>> jobs = new ConcurrentHashMap<>();

    /** A job and its id. */
    public abstract static class a implements Runnable {
        public abstract String a();
    }

    private k() {
    }

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    /** Runs the job once after delaySec, unless a job with its id is held. */
    public synchronized void a(final a job, int delaySec) {
        final String id = job.a();
        ScheduledFuture<?> held = jobs.get(id);
        if (held != null && !held.isDone()) {
            return;
        }
        jobs.put(id, executor.schedule(new Runnable() {
            @Override
            public void run() {
                jobs.remove(id);
                job.run();
            }
        }, delaySec, TimeUnit.SECONDS));
    }

    /** Runs the job every periodSec after delaySec; false when a job with its id is already held. */
    public synchronized boolean a(a job, int periodSec, int delaySec) {
        String id = job.a();
        ScheduledFuture<?> held = jobs.get(id);
        if (held != null && !held.isDone()) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySec, periodSec, TimeUnit.SECONDS));
        return true;
    }

    /** Cancels the job held under the id. */
    public synchronized void a(String id) {
        ScheduledFuture<?> held = jobs.remove(id);
        if (held != null) {
            held.cancel(false);
        }
    }
}

package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Hands analytics events to the analytics sink, when one is present and reporting is on.
 */
public class HianalyticsHelper {
    /** Receives the events; the app's analytics SDK plugs in here. */
    public interface EventSink {
        void onEvent(String eventId, LinkedHashMap<String, String> data);
    }

    public static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    public final ExecutorService reportExecutor = ExecutorsUtils.newSingleThreadExecutor("grs-report");
    public final List<EventSink> sinks = new CopyOnWriteArrayList<>();
    public volatile boolean enabled = true;

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void addSink(EventSink sink) {
        sinks.add(sink);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Reporting without a user seed is possible only with an analytics sink present and reporting on. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null && enabled && !sinks.isEmpty();
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        for (EventSink sink : sinks) {
            sink.onEvent(eventId, data);
        }
    }
}

package com.heytap.msp.push.statis;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps the statistics events of data messages: event id with the task ids of its messages. */
public class StatisticUtils {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        if (context == null || events == null) {
            return;
        }
        synchronized (EVENTS) {
            for (Map.Entry<String, List<DataMessage>> entry : events.entrySet()) {
                for (DataMessage message : entry.getValue()) {
                    if (message != null) {
                        EVENTS.add(entry.getKey() + ":" + message.getTaskID());
                    }
                }
            }
        }
    }

    /** The events recorded so far. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}

/*
 * Wraps one data message in a single-entry map of event name to a one-element list and passes that
 * map to StatisticUtils.statisticEvent. A null context or message is dropped and nothing is
 * recorded.
 */
package com.heytap.mcssdk.message;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records the statistics event of a received data message. */
public class MessageHandler {
    public static void handle(Context context, String event, DataMessage message) {
        if (context == null || message == null) {
            return;
        }
        Map<String, List<DataMessage>> map = new HashMap<>();
        List<DataMessage> list = new ArrayList<>();
        list.add(message);
        map.put(event, list);
        StatisticUtils.statisticEvent(context, map);
    }
}

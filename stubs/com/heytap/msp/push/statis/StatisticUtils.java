// Stand-in for the vendor's statistics service (outside this machine): takes the data-message events and keeps them nowhere.
package com.heytap.msp.push.statis;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/** Takes the statistics events of data messages: event id with the messages of each. */
public class StatisticUtils {
    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
    }
}

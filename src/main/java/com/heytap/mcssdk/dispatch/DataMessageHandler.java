/*
 * Handles data messages of type 4103, each of which is either a command to clear a posted
 * notification or a payload for the app's data-message callback. onMessage queues the work on
 * TaskExecutor, and only when a callback was supplied, so without one even clear commands are
 * skipped. Clearing cancels the notification by the message's notify ID and then reports a
 * statistics event for that message.
 */
package com.heytap.mcssdk.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler implements MessageHandler {
    /**
     * Command value that marks a message as a request to remove a notification rather than data
     * for the app.
     */
    private static final int COMMAND_CLEAR_NOTIFY = 1;

    private void dismissNotification(Context context, DataMessage dataMessage) {
        if (context == null) {
            Logger2.debug(H3fbe2a2e._se_v1("").intern());

            return;
        }

        Logger2.debug(H3fbe2a2e._se_v1("").intern() + dataMessage.getStatisticsExtra() + H3fbe2a2e._se_v1("").intern()
            + dataMessage.getNotifyID() + H3fbe2a2e._se_v1("").intern() + dataMessage.getTaskID());
        ((NotificationManager)context.getSystemService(H3fbe2a2e._se_v1("").intern())).cancel(dataMessage.getNotifyID());
        // The statistic is reported only after the cancel call has run; a null context returns
        // earlier and reports nothing.
        reportStatistic(context, dataMessage);
    }

    private void reportStatistic(Context context, DataMessage dataMessage) {
        // Wraps the single message in a one-element list keyed by its event ID, the map shape
        // StatisticUtils.statisticEvent takes.
        Map<String, List<DataMessage>> map = new HashMap<>();
        List<DataMessage> list = new ArrayList<>();

        list.add(dataMessage);
        map.put(dataMessage.getEventId(), list);
        StatisticUtils.statisticEvent(context, map);
    }

    @Override
    public void onMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }

        if (baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage)baseMode;

            // The null check sits outside the task, so nothing is queued at all when no callback
            // exists.
            if (iDataMessageCallBackService != null) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (dataMessage.getMsgCommand() == COMMAND_CLEAR_NOTIFY) {
                            dismissNotification(context, dataMessage);
                        } else {
                            iDataMessageCallBackService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Handles writer-task events for a ConnectionManager. Open and error post to its handler or
 * request a dispatch. onTask files delayed packets into the manager's timedTasks under the shared
 * static LOCK, while packets without a positive delay or a trigger run at once. Nothing happens in
 * onTask when the DeviceInfoUtils brand check matches.
 */
package com.igexin.net.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.core.net.socket.task.callback.PacketCallback;
import com.igexin.base.core.task.AlarmScheduler;
import com.igexin.net.task.Packet;
import com.igexin.push.util.DeviceInfoUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

final class WriterCallback implements PacketCallback {

    public final ConnectionManager owner;

    public WriterCallback(ConnectionManager connectionManager) {
        this.owner = connectionManager;
    }

    @Override
    public final void onOpen() {
        ConnectionManager.getHandler(owner).sendEmptyMessage(MessageWhat.OPEN - 1);
    }

    @Override
    public final void onTask(Packet packet) {
        if (DeviceInfoUtils.isBrandInConfiguredList()){
            return;
        }


        ConnectionManager connectionManager = this.owner;
        // Immediate path: no list entry or wake-up is needed.
        if (packet.delay <= 0 || packet.trigger == null) {
            packet.run();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The sort key is this enqueue time plus the delay in seconds; e.g. delay 10 at time 2000
        // gives a due time of 12000.
        packet.enqueuedAt = currentTimeMillis;
        synchronized (ConnectionManager.LOCK) {
           connectionManager.timedTasks.add(packet);
            Collections.sort(connectionManager.timedTasks, connectionManager.deadlineComparator);
            packet.owner.getClass();
            // Takes the head packet's full delay, not its remaining time, and arms a wake-up only
            // when this packet became the head; e.g. a head delay of 10 wakes at now + 10000 +
            // SHORT_DELAY_MILLIS.
            connectionManager.delayMillis = TimeUnit.SECONDS.toMillis(connectionManager.timedTasks.get(0).delay);
            if (connectionManager.delayMillis > 0 && connectionManager.timedTasks.get(0) == packet) {
                long extraDelay = AlarmScheduler.SHORT_DELAY_MILLIS;
                LogUtil.log(
                        new StringBuilder(StringDecoder._se_v1("").intern())
                                .append(packet.toString())
                                .append(StringDecoder._se_v1("").intern()).append(packet.owner.getClass().getName())
                                .append("")
                                .append(connectionManager.delayMillis + extraDelay)
                                .toString());
                TaskExecutor.getInstance().wakeAt(currentTimeMillis + connectionManager.delayMillis + extraDelay);
            }
            connectionManager.timedTasks.size();
        }
    }

    @Override
    public final void onError(Exception exc) {
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(exc.toString())
                .toString());
        // Writer errors only request a dispatch pass, and that request is dropped if one is
        // already pending.
        ConnectionManager.requestDispatch(owner);
    }
}

/*
 * Drives the push connection's lifecycle from static PushConfig flags. checkAndConnect and
 * stopConnection both go through updateConnected, which flips the instance's connected flag and
 * then either resumes sending through resetConnection or schedules a reconnect through
 * scheduleNext. PushConfig.lastRunTime is the shared timer state: scheduleNext stores the current
 * clock reading in it, and resetConnection(true) clears it to zero. onNetworkChanged compares the
 * live network state with the stored PushConfig.networkConnected flag and updates that flag only
 * at the end. dispatchTask queues packets for PushConfig.endpoint only while connected is true.
 */
package com.igexin.push.controller;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.framework.queue.QueueItem;
import com.igexin.base.framework.queue.TaskQueue;
import com.igexin.util.log.LogUtil;
import com.igexin.base.framework.log.file.FileLogger;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.task.Packet;
import com.igexin.base.framework.task.network.socket.TaskType;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.HostInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.task.ClockProvider;
import com.igexin.push.task.codec.TaskCodec;
import com.igexin.push.task.lifecycle.StartTask;
import com.igexin.push.task.lifecycle.StopTask;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.task.request.ConnectTask;
import com.igexin.push.timer.task.ReconnectTask;
import com.igexin.push.util.NetworkUtil;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SecurityHelper;

public class ConnectionController {

    /**
     * Prepended to every log line in this class, and empty unless set elsewhere.
     */
    public static String logPrefix = "";

    /**
     * Only updateConnected writes this flag, and dispatchTask reads it to decide whether to queue
     * a packet and what to return.
     */
    public boolean connected;

    /**
     * Submits a new StartTask or StopTask, and any other type value does nothing.
     */
    public static void runLifecycleTask(int taskType) {
        if (taskType == TaskType.START) {
            TaskExecutor.getInstance().submit(new StartTask(), true, true);
        } else if (taskType == TaskType.STOP) {
            TaskExecutor.getInstance().submit(new StopTask(), true, true);
        }
    }

    /**
     * Null is ignored. Otherwise the packet is wrapped with the current endpoint and queued
     * without checking connected, unlike dispatchTask.
     */
    public static void submitTask(ReceivedPacket task) {
        if (task == null) return;
        com.igexin.net.task.ConnectionManager.getInstance().enqueue(new Packet(PushConfig.endpoint, task));
    }

    /**
     * Passing true zeroes lastRunTime, so the check in updateConnected that needs lastRunTime
     * above 1500 cannot fire until scheduleNext stores a time again. Sending is resumed in both
     * cases.
     */
    public static void resetConnection(boolean permitReconnect) {
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + permitReconnect);
        if (permitReconnect) {
            PushConfig.lastRunTime = 0;
        }
        com.igexin.net.task.ConnectionManager.getInstance().resumeSending();
    }

    private void updateConnected(boolean active) {
        long lastTime = PushConfig.lastRunTime;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + active
                + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + PushConfig.lastRunTime);

        // The flag is changed only on a transition. For example, connected false and active true
        // sets the flag and calls reconnect, which calls resetConnection(true). A repeated value
        // acts only when already connected, not suspended and lastRunTime is above 1500.
        if (connected != active) {
            connected = active;

            if (active) {
                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
                reconnect();
            } else {
                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
                resetConnection(true);
            }
        } else if (connected) {
            if (!PushConfig.suspended) {
                if (PushConfig.lastRunTime > 1500L) {
                    LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
                    // lastRunTime is zeroed before scheduleNext overwrites it with the current
                    // clock reading.
                    PushConfig.lastRunTime = 0;
                    scheduleNext();
                }
            }
        }
    }

    private boolean isConnected() {
        return connected;
    }

    /**
     * True when the service is not started or push is disabled; shutdown uses it only to pick a
     * log message.
     */
    public static boolean isNotReady() {
        return !PushConfig.serviceStarted || !PushConfig.pushEnabled;
    }

    private static void reconnect() {
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        resetConnection(true);
    }

    /**
     * Order of steps: reset the host info, mark the state SHUTDOWN, move to the next host, drop
     * queued packets, then resume sending with resetConnection(false), which leaves lastRunTime
     * unchanged.
     */
    private static void shutdown() {
        ConnectionManager cServer = ConnectionManager.getInstance();
        cServer.getHostInfo().reset();
        HostInfo hostInfo = cServer.getHostInfo();
        StateManager.getInstance().setState(StateManager.State.SHUTDOWN);
        hostInfo.switchNextHost();

        if (isNotReady()) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        } else {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        }

        TaskQueue<QueueItem> dispatcher = TaskExecutor.getInstance().taskQueue;
        // The executor's queue may be null. removeType drops pending Packet items so they are not
        // sent after shutdown.
        if (dispatcher != null) {
            dispatcher.removeType(Packet.class);
        }

        resetConnection(false);

    }

    public static void scheduleNext() {
        // The same clock reading is stored and then passed to scheduleAfter.
        PushConfig.lastRunTime = ClockProvider.Clock.getInstance().timer.now();
        ReconnectTask.getInstance().scheduleAfter(PushConfig.lastRunTime);
    }

    public static void onNetworkChanged() {
        StateManager.getInstance().setState(StateManager.State.NETWORK_CHANGED);

        boolean connected = PushEnvChecker.isNetworkConnected();
        boolean wasConnected = PushConfig.networkConnected;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + PushConfig.networkConnected);

        ClockProvider.Clock.getInstance().refresh();

        // If the network is lost, the connection is reset and lastRunTime is kept. If it comes
        // back after the stored flag was false, reconnect clears lastRunTime. A change from
        // connected to connected only resets the transfer state.
        if (!connected) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
            resetConnection(false);
        } else if (!PushConfig.networkConnected) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
            reconnect();
        }

        if (connected) {
            ConnectionManager.getInstance().resetXfr();
        }

        // Stored last, so the next call compares against this result.
        PushConfig.networkConnected = connected;
    }

    public final void checkAndConnect() {
        boolean serviceStarted = PushConfig.serviceStarted;
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean networkConnected = PushEnvChecker.isNetworkConnected();
        // All four conditions must hold. Otherwise nothing happens, and connected keeps its value.
        boolean readyToConnect = serviceStarted && pushEnabled && !inQuietHours && networkConnected;
        if (readyToConnect) {
            updateConnected(true);
        }
    }

    public final void stopConnection() {
        updateConnected(false);

        // A suspended state is cleared and PushManager2 is resumed before moving to the next host.
        if (PushConfig.suspended) {
            PushConfig.suspended = false;
            PushManager2.getInstance().resume();
        }

        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        ConnectionManager.getInstance().getHostInfo().switchNextHost();
    }

    private static void onStartup() {
        // The sequence is reset to -1 first, even when the disabled flag makes this method return
        // early.
        TaskCodec.sequence = -1;

        if (PushConfig.disabled) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
            FileLogger.getInstance().write(StringDecoder._se_v1("").intern());
            return;
        }

        // A reconnect is scheduled only when SecurityHelper reports ready and autoRestart is set;
        // every other case only logs.
        if (SecurityHelper.isReady()) {
            if (PushConfig.autoRestart) {
                scheduleNext();
            } else {
                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
            }
        } else {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        }
    }

    private int dispatchTask(String targetId, ReceivedPacket task) {
        return dispatchTask(targetId, task, false);
    }

    // Returns -1 on missing arguments, -3 if the task type is not allowed now, -2 if sending failed.
    public final int dispatchTask(String targetId, ReceivedPacket task, boolean self) {
        if (targetId == null || task == null) return -1;
        // While not suspended, only ConnectTask, HeartbeatPacket and IdentityPacket pass, and any
        // other type returns -3. While suspended, every type passes.
        if (!PushConfig.suspended) {
            if (!(task instanceof ConnectTask)
                    && !(task instanceof HeartbeatPacket)
                    && !(task instanceof IdentityPacket)) {
                LogUtil.log(StringDecoder._se_v1("").intern() + task.getClass().getName());
                return -3;
            }
        }
        // In both branches, a null connect address returns -2 before the packet is queued for the
        // current endpoint.
        if (connected) {
            if (self) {
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String endpoint = PushConfig.endpoint;
                if (connectAddress == null) return -2;
                com.igexin.net.task.ConnectionManager.getInstance().enqueue(new Packet(endpoint, task));
            } else {
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String endpoint = PushConfig.endpoint;
                if (connectAddress == null) return -2;
                com.igexin.net.task.ConnectionManager.getInstance().enqueue(new Packet(endpoint, task));
            }
        }
        // If not connected, this returns -2 without queuing. If connected with an address, it
        // returns 0, for example for a HeartbeatPacket.
        return connected ? 0 : -2;
    }
}

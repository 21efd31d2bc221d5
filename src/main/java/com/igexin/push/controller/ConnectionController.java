package com.igexin.push.controller;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.framework.dispatch.Dispatcher;
import com.igexin.base.framework.dispatch.TaskCallback;
import com.igexin.util.log.LogUtil;
import com.igexin.base.framework.log.user.UserLogger;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.task.Packet;
import com.igexin.base.framework.task.net.socket.SocketConnector;
import com.igexin.base.framework.task.net.socket.TaskType;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.connect.HostInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.service.timer.TaskScheduler;
import com.igexin.push.task.ClockProvider;
import com.igexin.push.task.ResponseCallback;
import com.igexin.push.task.codec.TaskCodec;
import com.igexin.push.task.lifecycle.StartTask;
import com.igexin.push.task.lifecycle.StopTask;
import com.igexin.push.task.request.CheckTask;
import com.igexin.push.task.request.ConnectTask;
import com.igexin.push.task.request.HeartbeatTask;
import com.igexin.push.task.request.PushTask;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SecurityHelper;

public class ConnectionController {

    public static String logPrefix = "";

    public boolean connected;

    public static void runLifecycleTask(int taskType) {
        if (taskType == TaskType.START) {
            TaskExecutor.getInstance().schedule(new StartTask());
            TaskExecutor.getInstance().start();
        } else if (taskType == TaskType.STOP) {
            TaskExecutor.getInstance().schedule(new StopTask());
            TaskExecutor.getInstance().start();
        }
    }

    public static void submitTask(PushTask task) {
        if (task == null) return;
        PushMessageDispatcher.getInstance().submitTask(task);
    }

    public static void resetConnection(boolean permitReconnect) {
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + permitReconnect);
        if (permitReconnect) {
            PushConfig.lastRunTime = 0;
        }
        SocketConnector.getInstance().postWakeup();
    }

    private void updateConnected(boolean active) {
        long lastTime = PushConfig.lastRunTime;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + active
                + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + PushConfig.lastRunTime);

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
                    PushConfig.lastRunTime = 0;
                    scheduleNext();
                }
            }
        }
    }

    private boolean isConnected() {
        return connected;
    }

    public static boolean isNotReady() {
        return !PushConfig.serviceStarted || !PushConfig.pushEnabled;
    }

    private static void reconnect() {
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        resetConnection(true);
    }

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

        Dispatcher<TaskCallback> dispatcher = TaskExecutor.getInstance().dispatcher;
        if (dispatcher != null) {
            dispatcher.register(Packet.class);
        }

        resetConnection(false);

    }

    public static void scheduleNext() {
        PushConfig.lastRunTime = ClockProvider.Clock.getInstance().timer.now();
        TaskScheduler.getInstance().scheduleAfter(PushConfig.lastRunTime);
    }

    public static void onNetworkChanged() {
        StateManager.getInstance().setState(StateManager.State.NETWORK_CHANGED);

        boolean connected = PushEnvChecker.isNetworkAvailable();
        boolean wasConnected = PushConfig.networkConnected;
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + PushConfig.networkConnected);

        ClockProvider.Clock.getInstance().refresh();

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

        PushConfig.networkConnected = connected;
    }

    public final void checkAndConnect() {
        boolean serviceStarted = PushConfig.serviceStarted;
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean networkConnected = PushEnvChecker.isNetworkConnected();
        boolean readyToConnect = serviceStarted && pushEnabled && !inQuietHours && networkConnected;
        if (readyToConnect) {
            updateConnected(true);
        }
    }

    public final void stopConnection() {
        updateConnected(false);

        if (PushConfig.suspended) {
            PushConfig.suspended = false;
            PushManager2.getInstance().resume();
        }

        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
        ConnectionManager.getInstance().getHostInfo().switchNextHost();
    }

    private static void onStartup() {
        TaskCodec.sequence = -1;

        if (PushConfig.disabled) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern());
            UserLogger.getInstance().writeLine(StringDecoder._se_v1("").intern());
            return;
        }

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

    private int dispatchTask(String targetId, PushTask task) {
        return dispatchTask(targetId, task, false);
    }

    // Returns -1 on missing arguments, -3 if the task type is not allowed now, -2 if sending failed.
    public final int dispatchTask(String targetId, PushTask task, boolean self) {
        if (targetId == null || task == null) return -1;
        if (!PushConfig.suspended) {
            if (!(task instanceof ConnectTask)
                    && !(task instanceof HeartbeatTask)
                    && !(task instanceof CheckTask)) {
                LogUtil.log(StringDecoder._se_v1("").intern() + task.getClass().getName());
                return -3;
            }
        }
        if (connected) {
            if (self) {
                int timeout = ConnectConfig.timeout > 0 ? ConnectConfig.timeout : 10;
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String endpoint = SessionManager.Session.getInstance().endpoint;
                ResponseCallback cb = new ResponseCallback();
                Object ret = TaskExecutor.getInstance().send(connectAddress, endpoint, task, timeout, cb);
                if (ret == null) return -2;
            } else {
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String endpoint = SessionManager.Session.getInstance().endpoint;
                Object ret = TaskExecutor.getInstance().send(connectAddress, endpoint, task);
                if (ret == null) return -2;
            }
        }
        return 0;
    }
}

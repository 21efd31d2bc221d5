package com.igexin.push.core;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.AlarmScheduler;
import com.igexin.base.core.task.ScheduledTask;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.task.SocketHandler;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.f.k;
import com.igexin.push.session.SessionSender;
import com.igexin.util.log.LogUtil;

/**
 * The push session: the database the stores keep their rows in, the sender of packets, and whether the
 * app itself started the session.
 */
public final class SessionManager {
    public static final SessionManager instance = new SessionManager();
    private static volatile boolean externalStart;

    public PushDatabase database;
    public final SessionSender sessionSender = new SessionSender();
    public final SessionSender pushService = sessionSender;
    /** The connection to the push server. */
    public final com.igexin.push.controller.ConnectionController controller = new com.igexin.push.controller.ConnectionController();
    /** Takes the push socket's events (connect, socket up, tasks closed, errors) on the main thread. */
    public final Handler handler = new SocketHandler(Looper.getMainLooper());

    private SessionManager() {
    }

    public static final class Holder {
        private Holder() {
        }

        public static SessionManager getInstance() {
            return instance;
        }
    }

    public static final class Instance {
        private Instance() {
        }

        public static SessionManager getInstance() {
            return instance;
        }
    }

    public SessionManager getStore() {
        return this;
    }

    public static void setExternalStart(boolean value) {
        externalStart = value;
    }

    public static boolean isExternalStart() {
        return externalStart;
    }

    /** The session id the links of push actions carry, or null before the server gave one. */
    public static String getSession() {
        return PushConfig.sessionId;
    }

    /** The server addresses are checked: the next connection starts from the first (fastest) one. */
    public void onXfrResolved() {
        com.igexin.push.connect.ConnectionManager.getInstance().getHostInfo().reset();
    }

    /** A new connection is being made: the session of the last one is over. */
    public void reset() {
        SessionSender.setConnected(false);
    }

    /** Sets the identity files' paths, opens the push database, loads the stores from it, starts the alarm scheduler and marks the core initialised. */
    public synchronized void init() {
        if (PushConfig.initialized || PushConfig.context == null) {
            return;
        }
        // the paths k reads another package's identity file and the external files dir by (hidden)
        PushConfig.identityFile = StringDecoder._se_v1("").intern() + PushConfig.context.getPackageName()
                + StringDecoder._se_v1("").intern();
        PushConfig.deviceIdFile = k.c(PushConfig.context);
        try {
            database = new PushDatabase(PushConfig.context);
            database.addListener(ConfigStore.getInstance());
            database.addListener(MessageStore.getInstance());
            TaskExecutor.getInstance().database = database.open();
        } catch (Throwable e) {
            LogUtil.log("SessionManager|open database failed: " + e);
        }
        if (ScheduledTask.scheduler == null) {
            new AlarmScheduler();
        }
        ScheduledTask.scheduler.initialize(PushConfig.context);
        PushConfig.initialized = true;
    }
}

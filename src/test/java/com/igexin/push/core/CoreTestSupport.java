package com.igexin.push.core;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.session.SessionSender;
import com.igexin.sdk.PushManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the push core the way the app does, with the static state of an earlier test cleared, on a connection
 * that is up (logged in) and keeps what the core writes to it.
 */
final class CoreTestSupport {
    private static final List<ReceivedPacket> SENT = new CopyOnWriteArrayList<>();

    private CoreTestSupport() {
    }

    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.initialized = false;
        PushConfig.cryptoKey = null;
        PushConfig.dataKey = null;
        PushConfig.online = false;
        PushConfig.onlineNotified = false;
        PushConfig.endpoint = null;
        PushConfig.clientId = 0;
        PushConfig.sessionId = null;
        PushConfig.appId = null;
        PushConfig.taskBeans.clear();
        SENT.clear();
        PushManager.getInstance().initialize(app);
        SessionSender.writer = (key, packet) -> SENT.add(packet);
        SessionSender.setConnected(true);
        return app;
    }

    static void stop() {
        SessionSender.writer = null;
        SessionSender.setConnected(false);
    }

    /** Waits up to 5 s for work that the alarm scheduler's thread does. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** A JSON message of the server as the connection hands it to the dispatcher (packet type 26). */
    static boolean receive(String json) {
        DataPacket packet = new DataPacket();
        packet.type = 26;
        packet.content = json;
        return PushMessageDispatcher.getInstance().handle(packet);
    }

    static List<ReceivedPacket> sent() {
        return new ArrayList<>(SENT);
    }

    static List<Integer> broadcastActions(Application app) {
        List<Integer> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushManager2.BROADCAST_ACTION.equals(intent.getAction())) {
                actions.add(intent.getIntExtra(PushManager2.KEY_ACTION, -1));
            }
        }
        return actions;
    }
}

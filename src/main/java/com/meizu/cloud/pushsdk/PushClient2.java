/*
 * Routes each delivered Intent to the first handler that accepts it, and holds the objects those
 * handlers share. getInstance lazily creates one instance per process. processIntent records the
 * caller's callbacks, builds a fresh handler list bound to them, and stops at the first handler
 * whose processIntent returns true, returning that handler's type. The Intent queue, ad hook and
 * notification registry live here, so every handler reaches the same objects through the
 * singleton. getMessageHandler lets later Intents, such as those the notification service passes
 * in, reach the callbacks the receiver last handed over.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.action.SwitchHandler;
import com.meizu.cloud.pushsdk.handler.action.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.advertisement.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.action.notification.NotificationRegistry;
import com.meizu.cloud.pushsdk.handler.action2.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.action2.ClickHandler;
import com.meizu.cloud.pushsdk.handler.action2.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.action2.ReceiveMessageHandler;
import com.meizu.cloud.pushsdk.handler.action2.StatisticsHandler;
import com.meizu.cloud.pushsdk.handler.notification.dispatch.IntentQueue;
import com.meizu.cloud.pushsdk.handler.notification.dispatch.NotifyMessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.dispatch.ReportMessageHandler;
import com.meizu.cloud.pushsdk.handler.unregister.UnRegisterHandler;

import java.util.ArrayList;
import java.util.List;

/** The client's core: offers each delivered Intent to the message handlers in turn, and holds their shared parts. */
public class PushClient2 {
    /**
     * Set once by getInstance and never replaced, so the context from the first call is the one
     * every later caller shares.
     */
    private static PushClient2 instance;

    /**
     * Holds the application context when there is one, so the long-lived singleton does not keep
     * an activity or service context alive.
     */
    private final Context context;
    /**
     * Created on first use by getIntentQueue, under the instance lock.
     */
    private IntentQueue intentQueue;
    private final AdvertisementHandler advertisementHandler = new AdvertisementHandler();
    private final NotificationRegistry notificationRegistry = new NotificationRegistry();
    /**
     * Replaced on every processIntent call; null until the first such call or the first
     * getMessageHandler call.
     */
    private MessageHandler messageHandler;

    private PushClient2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized on the class, so two threads calling first cannot build two instances; any
     * later caller's context is ignored.
     */
    public static synchronized PushClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient2(context);
        }
        return instance;
    }

    /** The handlers, each with the app's callbacks as parent, in the order of their types. */
    public List<IntentHandler> createHandlers(MessageHandler parent) {
        // Builds a new list of new handler objects on each call, so handlers keep no state between
        // Intents. The order here is the order in which processIntent offers the Intent, so an
        // earlier handler wins when two would accept the same Intent.
        List<IntentHandler> handlers = new ArrayList<>();
        handlers.add(new ClickMessageHandler(context, parent));
        handlers.add(new NotificationMessageHandler(context, parent));
        handlers.add(new ThroughMessageHandler(context, parent));
        handlers.add(new PushIdHandler(context, parent));
        handlers.add(new SwitchHandler(context, parent));
        handlers.add(new ClickHandler(context, parent));
        handlers.add(new ReceiveMessageHandler(context, parent));
        handlers.add(new UnRegisterHandler(context, parent));
        handlers.add(new NotifyMessageHandler(context, parent));
        handlers.add(new StatisticsHandler(context, parent));
        handlers.add(new PassThroughHandler(context, parent));
        handlers.add(new CancelNotificationHandler(context, parent));
        handlers.add(new ReportMessageHandler(context, parent));
        handlers.add(new com.meizu.cloud.pushsdk.handler.action2.AdvertisementHandler(context, parent));
        return handlers;
    }

    /** Offers the Intent to the handlers until one handles it; the type of that handler, or -1. */
    public synchronized int processIntent(Intent intent, MessageHandler parent) {
        // Stored before dispatch, so the handlers and any later getMessageHandler call see the
        // callbacks of this delivery.
        messageHandler = parent;
        for (IntentHandler handler : createHandlers(parent)) {
            // Stops at the first handler that reports it handled the Intent; the handlers after it
            // never see that Intent.
            if (handler.processIntent(intent)) {
                return handler.getProcessorType();
            }
        }
        // No handler took the Intent; the receiver logs this value.
        return -1;
    }

    /** The app's callbacks last handed in by its receiver (the plain receiver until then). */
    public synchronized MessageHandler getMessageHandler() {
        // Before any receiver has passed its callbacks in, a plain base receiver stands in, so
        // callbacks reach its logging methods.
        if (messageHandler == null) {
            messageHandler = new PushMessageReceiver();
        }
        return messageHandler;
    }

    /**
     * Created lazily and then reused, so every handler shares one queue.
     */
    public synchronized IntentQueue getIntentQueue() {
        if (intentQueue == null) {
            intentQueue = new IntentQueue(context);
        }
        return intentQueue;
    }

    public AdvertisementHandler getAdvertisementHandler() {
        return advertisementHandler;
    }

    public NotificationRegistry getNotificationRegistry() {
        return notificationRegistry;
    }
}

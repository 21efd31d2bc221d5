/*
 * Routes commands to handlers in both directions. For a delivered Intent, CommandFactory builds
 * the command and forIncoming picks its handler by the same ids. The handler then gets the context
 * and, if it is a message handler, the app's callback. It is queued on PushExecutor's single
 * thread, so deliveries are handled in arrival order. Outgoing requests always get a
 * CommandDispatcher, which the caller runs itself.
 */
package com.vivo.push.command3;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushExecutor;
import com.vivo.push.command2.CommandFactory;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushLogger;

/** Hands each command to its handler: those the push service delivers, and the app's own requests. */
public final class HandlerFactory {
    private static final String TAG = "HandlerFactory";

    private HandlerFactory() {
    }

    /** Reads the command from a delivered Intent and runs its handler on PushExecutor; false when none. */
    public static boolean dispatch(Context context, Intent intent, PushMessageCallback callback) {
        // Null for an unknown id, which then takes the false branch below.
        PushCommand command = CommandFactory.fromIntent(intent);
        BaseCommandHandler handler = command == null ? null : forIncoming(command);
        if (handler == null) {
            PushLogger.e(TAG, "no handler for " + intent);
            return false;
        }
        // The context must be set before queueing, because the handler reads it later on the
        // executor thread.
        handler.context = context;
        if (handler instanceof BaseMessageHandler) {
            ((BaseMessageHandler) handler).setMessageCallback(callback);
        }
        // The handler is queued, not run, so true means only that a handler was found, not that it
        // finished.
        PushExecutor.execute(handler);
        return true;
    }

    private static BaseCommandHandler forIncoming(PushCommand command) {
        // Each id here must also appear in CommandFactory.create. An id known there but missing
        // here is read and then dropped with false.
        switch (command.getCommand()) {
            case 3:
                return new PassThroughHandler(command);
            case 4:
                return new NotificationHandler(command);
            case 5:
                return new SkipHandler(command);
            case 9:
                return new AppStatusTask(command);
            case 12:
                return new ComponentSwitchTask(command);
            case 20:
                return new NotifyRepealHandler(command);
            case 2016:
                return new CounterUpdateTask(command);
            case 2002:
            case 2003:
                return new TagSyncHandler(command);
            case 2004:
            case 2005:
                return new PushTagSyncTask(command);
            default:
                return null;
        }
    }

    public static BaseCommandHandler forOutgoing(Context context, PushCommand command) {
        // The returned handler has not run yet. PushClient2.sendCommand calls run() on it
        // directly.
        BaseCommandHandler handler = new CommandDispatcher(command);
        handler.context = context;
        return handler;
    }
}

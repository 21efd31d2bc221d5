/*
 * A Runnable that passes a clicked notification to the callback of the SkipHandler it came from.
 * It fetches the context through SkipHandler.getContext when it runs.
 */
package com.vivo.push.command3;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app's callback that a notification was clicked. */
final class SkipTask implements Runnable {
    private final SkipHandler handler;
    private final UPSNotificationMessage message;

    SkipTask(SkipHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onNotificationMessageClicked(SkipHandler.getContext(this.handler), this.message);
    }
}

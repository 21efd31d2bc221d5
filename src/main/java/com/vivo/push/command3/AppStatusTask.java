/*
 * Handles an app-status command by logging a decoded message joined with this app's package name,
 * then telling the shared AppStateManager for this context to refresh its state.
 */
package com.vivo.push.command3;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.AppStateManager;
import com.vivo.push.util.PushLogger;

final class AppStatusTask extends BaseMessageHandler {
    public AppStatusTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        String message = StringDecoder.decodeString("").intern() + this.context.getPackageName();
        PushLogger.d(StringDecoder.decodeString("").intern(), message);
        AppStateManager.getInstance(this.context).update();
    }
}

// Stand-in for the phone's system push service (host program) of the com.vivo.push client: it sends command Intents to the app's Service and Receiver.
package com.vivo.pushhost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.PushCommand;

public final class SystemPushService {
    /** The push service's package in tests: its Service declares PackageUtil.PUSH_SERVICE_ACTION. */
    public static final String PACKAGE = "com.pushsdk.pushservice";

    private SystemPushService() {
    }

    /** Starts the app's command Service with one command: its id, then its fields as {@code fields} holds them. */
    public static Intent deliver(Context app, int command, Bundle fields) {
        Intent intent = command(app, "com.vivo.push.client.action.COMMAND", "com.vivo.push.sdk.CommandService", command, fields);
        app.startService(intent);
        return intent;
    }

    /** Broadcasts one command to the app's command Receiver. */
    public static Intent broadcast(Context app, int command, Bundle fields) {
        Intent intent = command(app, "com.vivo.push.client.action.RECEIVE", "com.vivo.push.sdk.CommandReceiver", command, fields);
        app.sendBroadcast(intent);
        return intent;
    }

    private static Intent command(Context app, String action, String className, int command, Bundle fields) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(app.getPackageName(), className));
        intent.putExtras(fields);
        intent.putExtra(PushCommand.KEY_COMMAND, command);
        intent.putExtra(PushCommand.KEY_PACKAGE, PACKAGE);
        return intent;
    }
}

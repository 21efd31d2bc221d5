/*
 * Turns broadcasts with one of three actions into handler messages whose what is 101, 102 or 103
 * and whose obj is the intent's extras Bundle. The update flow can then process them on the
 * handler's thread. Intents with any other action, or without extras, are dropped silently.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

public class UpdateBroadcastReceiver
    extends BroadcastReceiver {

    public Handler handler;

    public UpdateBroadcastReceiver(
        Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context,
        Intent eintent) {
        if (eintent == null) {
            return;
        }
        // The raw intent is wrapped in SafeIntent before its action and extras are read.
        Intent intent = new SafeIntent(eintent);
        String action = intent.getAction();
        if (StringDecoder
            ._se_v1("").intern()
            .equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 101;
            message.obj = extras;
            // The handler must be non-null; it comes only from the constructor and is never
            // checked.
            this.handler.sendMessage(message);
        } else if (StringDecoder
            ._se_v1("").intern()
            .equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 102;
            message.obj = extras;
            this.handler.sendMessage(message);
        } else if (StringDecoder
            ._se_v1("").intern()
            .equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 103;
            message.obj = extras;
            this.handler.sendMessage(message);
        }
    }
}

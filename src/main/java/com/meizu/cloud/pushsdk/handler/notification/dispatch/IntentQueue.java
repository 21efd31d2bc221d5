/*
 * Queues service intents per package and starts them only after a broadcast with a decoded action
 * arrives. The constructor registers the receiver on the application context. addPendingIntent
 * builds the lazily created list and keeps at most one intent per message package name. A matching
 * broadcast calls flushPendingIntents, which empties the list. It hands each intent to the shared
 * SerialExecutor, where it waits one second before startService. All but the last intent have
 * sound, lights and vibration switched off first.
 */
package com.meizu.cloud.pushsdk.handler.notification.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentQueue {
    /**
     * Application context, kept so that the receiver and the delayed startService calls do not
     * depend on the component passed in.
     */
    private Context context;
    /**
     * Null until the first accepted add; after a flush it stays as an empty list.
     */
    private List<Intent> pendingIntents;
    private BroadcastReceiver receiver;

    public IntentQueue(Context context) {
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    public static Context getContext(IntentQueue queue) {
        return queue.context;
    }

    private void flushPendingIntents() {
        if (pendingIntents == null || pendingIntents.size() == 0) {
            return;
        }
        // For example, with three queued, count runs 0, 1, 2, so only the intent at count 2 keeps
        // its alerts.
        final int queued = pendingIntents.size();
        int count = 0;
        // only the last queued intent keeps its sound, lights and vibration
        for (Iterator<Intent> it = pendingIntents.iterator(); it.hasNext();) {
            Intent intent = it.next();
            if (count != queued - 1) {
                clearAdvanceSettings(intent);
            }
            sendIntentDelayed(intent);
            // Each intent is removed through the iterator as it is sent, so a second broadcast
            // finds nothing left to resend.
            it.remove();
            count++;
        }
    }

    private void sendIntentDelayed(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each task sleeps 1000 ms before starting its service. Any exception, including
                // an interrupt or a startService failure, is only logged, and that intent is not
                // retried.
                String TAG = StringDecoder.decodeString("").intern();
                try {
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, StringDecoder.decodeString("").intern() + String.valueOf(intent));
                    IntentQueue.getContext(IntentQueue.this).startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(TAG, StringDecoder.decodeString("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decodeString("").intern());
        // The receiver object is created once per queue; the filter holds a single action.
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is checked again, ignoring case, before the flush.
                    if (StringDecoder.decodeString("").intern().equalsIgnoreCase(intent.getAction())) {
                        IntentQueue.flushIntents(IntentQueue.this);
                    }
                }
            };
        }
        this.context.registerReceiver(this.receiver, filter);
    }

    private void clearAdvanceSettings(Intent intent) {
        // If the message, or either of its settings objects, is missing, the intent is sent
        // unchanged.
        MessageV3 message = intent.getParcelableExtra(StringDecoder.decodeString("").intern());
        if (message == null) {
            return;
        }
        AdvanceSetting advanceSetting = message.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = message.getAdvanceSettingEx();
        if (advanceSetting == null || advanceSettingEx == null) {
            return;
        }
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    public static void flushIntents(IntentQueue queue) {
        queue.flushPendingIntents();
    }

    public void addPendingIntent(Intent intent, String packageName) {
        // A null intent or an empty package name is dropped without queuing.
        if (intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (this.pendingIntents == null) {
            this.pendingIntents = new ArrayList<>();
        } else {
            // replace an intent already queued for the same package
            Iterator<Intent> it = this.pendingIntents.iterator();
            while (it.hasNext()) {
                Intent item = it.next();
                MessageV3 message = item.getParcelableExtra(StringDecoder.decodeString("").intern());
                // Only the first queued intent whose message package name matches, ignoring case,
                // is removed. Intents with no message are never replaced. For example, with [A for
                // x, B for y], adding C for "X" leaves [B, C].
                if (message != null && message.getUploadDataPackageName() != null && packageName.equalsIgnoreCase(message.getUploadDataPackageName())) {
                    this.pendingIntents.remove(item);
                    break;
                }
            }
        }
        // The new intent always goes at the end, so it becomes the one that keeps its alerts when
        // the queue is flushed.
        this.pendingIntents.add(intent);
        DebugLogger.d(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + this.pendingIntents);
    }
}

/*
 * Handles an intent that asks to remove a push notification. canProcess accepts the intent only
 * when its action and the strategy type read from its payload both match fixed strings.
 * parseIntent turns the intent's extras into a PushExtra. onPrepare reports the cancellation to
 * PushStatistics, and showNotification removes the system notification and its registry entry.
 * Both hooks cast their argument to PushExtra, so they must receive the object that parseIntent
 * returned.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushClient2;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.extra.PushExtra;
import com.meizu.cloud.pushsdk.handler.extra.PushPayload;
import com.meizu.cloud.pushsdk.handler.action.notification.NotificationRegistry;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class CancelNotificationHandler extends BaseMessageHandler {

    public CancelNotificationHandler(Context context,MessageHandler messageHandler) {
        super(context,messageHandler);
    }

    @Override
    public int getProcessorType() {
        // Fixed type code, distinct from the 0x80 and 0x8000 returned by the other handlers in
        // this package.
        return 0x40000;
    }

    public void reportCancel(PushExtra pushExtra) {
        // The label comes from the extra itself; the device id, task id, sequence id and push time
        // come from its client info. Info and client info are dereferenced without checks, so both
        // must be set.
        PushStatistics.trackNotificationCancel(getContext(),pushExtra.getLabel(),pushExtra.getInfo().getClientInfo().getDeviceId()
                ,pushExtra.getInfo().getClientInfo().getTaskId(), pushExtra.getInfo().getClientInfo().getSeqId(), pushExtra.getInfo().getClientInfo().getPushTimestamp());
    }

    public void cancelNotification(PushExtra pushExtra,NotificationCallback callback) {
        // If the service lookup yields null, the method does nothing, and neither the system
        // notification nor the registry entry is removed.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            String logMessage = StringDecoder._se_v1("").intern() + pushExtra.getType();
            DebugLogger.e(StringDecoder._se_v1("").intern(), logMessage);
            // NotificationManager.cancel(int) removes only an untagged notification posted under
            // this id, and the extra's type serves as that id.
            notificationManager.cancel(pushExtra.getType());
            // The same id is then removed from the PushClient2 registry; this step is skipped when
            // no registry exists.
            NotificationRegistry notificationRegistry = PushClient2.getInstance(getContext()).getNotificationRegistry();
            if(notificationRegistry != null)
                notificationRegistry.cancelNotification(pushExtra.getType());
        }
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The strategy stays 0 when the payload extra is missing or empty or has no stats, so such
        // intents are compared as "0".
        int strategies = 0;
        String pushBean = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(pushBean)) {
            PushPayload pushPayload = PushPayload.parse(pushBean);
            if (pushPayload.getStats() != null)
                strategies = pushPayload.getStats().getStrategyType();
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            // Both checks must pass. For example, a stats strategy type of 3 becomes the string
            // "3", which is then compared with the expected command.
            String command = String.valueOf(strategies);
            if (StringDecoder._se_v1("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNotification(Object o, NotificationCallback callback) {
        cancelNotification((PushExtra) o, callback);
    }

    @Override
    public void onPrepare(Object obj) {
        reportCancel((PushExtra) obj);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getCancelFromIntent(intent);
    }

    public PushExtra getCancelFromIntent(Intent intent) {
        String taskId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String seqId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appPackageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String label = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The constructor order is label, target package, task id, app package, seq id, which
        // differs from the order the extras are read; absent extras arrive as null.
        String packageName = getTargetPackageName(intent);
        return new PushExtra(label, packageName,taskId,appPackageName,seqId);
    }
}

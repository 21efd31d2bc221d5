/*
 * Handles advertisement push messages. canProcess accepts an intent only when both its action and
 * its message extra equal fixed strings, and parseIntent reads a parcelable MessageV3 from it.
 * onPrepare reports a display event, and showNotification passes the message to dispatchMessage.
 * dispatchMessage records the ad package's time and an install event, then tells the parent
 * handler the notification arrived, then reports the advertisement. The constructor also keeps the
 * context in a field for the package and statistics calls.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtil;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class AdvertisementHandler extends BaseMessageHandler {
    private Context context;

    public AdvertisementHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
        this.context = context;
    }

    @Override
    public int getProcessorType() {
        // 1048576 is 1 << 20, a single bit, as are the other handlers' types (64 and 131072).
        return 1048576;
    }

    public void dispatchMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        if (messageV3 != null) {
            // This runs before the title and content checks, so an ad with an empty title or no
            // parent handler still has its package time saved and its install tracked.
            recordAdPackage(messageV3);
            if (!(TextUtils.isEmpty(messageV3.getTitle()) || TextUtils.isEmpty(messageV3.getContent()) || getParentHandler() == null)) {
                getParentHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
            // The report is sent whether or not the parent handler was notified.
            reportAdvertisement(this.context, messageV3);
        }
    }

    @Override
    public void showNotification(Object obj, NotificationCallback notificationCallback) {
        dispatchMessage((MessageV3) obj, notificationCallback);
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // The action is checked first; any other action, including null, returns false without
        // reading the message extra.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            return false;
        }
        return StringDecoder._se_v1("").intern().equals(getMessageExtra(intent));
    }

    @Override
    public void onPrepare(Object obj) {
        reportDisplay((MessageV3) obj);
    }

    public void reportDisplay(MessageV3 messageV3) {
        // onPrepare casts without a null check, so the message must be non-null here.
        PushStatistics.trackDisplay(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    public MessageV3 getMessage(Intent intent) {
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessage(intent);
    }

    private void recordAdPackage(MessageV3 messageV3) {
        // Both the option and its ad package must be present. The saved time is keyed on
        // getAdPackage, while the install event reports getAdInstallPackage.
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            PackageUtil.saveTime(this.context, messageV3.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            PushStatistics.trackAdInstall(this.context, messageV3.getAdvertisementOption().getAdInstallPackage(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
        }
    }
}

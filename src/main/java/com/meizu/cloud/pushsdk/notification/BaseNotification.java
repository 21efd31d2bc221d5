/*
 * Builds and posts the notification for a pushed message and handles its click. show gets the
 * notification manager and, on API 26 and later, registers the default channel. It sets the title,
 * text and click intent, lets a subclass style the builder through applyStyle, then posts under
 * the id that NotificationModel parses from the message. The click intent is a broadcast to the
 * app's push receiver carrying the message as an MPushMessage. onClick later cancels that same id
 * and launches the click package.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;

/** Posts a message's notification; its click goes back to the app's push receiver with the message. */
public abstract class BaseNotification implements NotificationCallback {
    /**
     * Serves as both the id and the visible name of the channel that show creates.
     */
    public static final String CHANNEL_ID = "mz_push_default";

    protected final Context context;
    protected final PushNotificationBuilder builder;

    protected BaseNotification(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /** Lets a style add to the builder. */
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager nothing can be posted, so show returns before building anything.
        if (manager == null) {
            return;
        }
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every show is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        notification.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(message));
        applyStyle(notification, message);
        // onClick parses the same message to the same id, which is how it finds this notification
        // again to cancel it.
        manager.notify(NotificationModel.parse(message).getNotifyId(), notification.build());
    }

    private PendingIntent clickIntent(MessageV3 message) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern()); // ClickMessageHandler's action and flag
        intent.putExtra(StringDecoder.decodeString("").intern(), StringDecoder._se_v1("").intern());
        intent.setClassName(context.getPackageName(), PushMessageReceiver.class.getName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MPushMessage(message.getTaskId(), message.getTitle(),
                message.getContent(), message.getNotificationMessage(), message.getClickType(), message.getActivity(),
                message.getWebUrl(), message.getParamsMap()));
        // The message's hashCode is the request code, so different messages usually get separate
        // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one that has the
        // same code and intent.
        return PendingIntent.getBroadcast(context, message.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Removes the notification and opens the click package (the app's own when none is set). */
    @Override
    public void onClick(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NotificationModel.parse(message).getNotifyId());
        }
        // A null or empty click package falls back to the app's own package.
        String packageName = TextUtils.isEmpty(builder.getClickPackageName()) ? context.getPackageName() : builder.getClickPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives null, and then nothing is opened.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}

/*
 * Handles a push notification command. It decodes the item into a UPSNotificationMessage, and only
 * when the command's content names this app's package does it cancel notifications, send an
 * ExtrasCommand (1030) carrying the message id and package name, and act on the skip type. Type 1
 * relaunches the app, type 2 starts an intent built from a URI, type 4 starts an intent URI
 * confined to this app, and type 3 starts nothing. Accepted types end by queuing a SkipTask on
 * PushExecutor.
 */
package com.vivo.push.command3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.PushExecutor;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.InsideNotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.NotificationItemCodec;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

final class SkipHandler extends BaseMessageHandler {
    public SkipHandler(PushCommand command) {
        super(command);
    }

    public static Context getContext(SkipHandler handler) {
        return handler.context;
    }

    /**
     * Gives LaunchRunnable access to putExtras in this package; the raw Map is expected to hold
     * String keys and values.
     */
    public static Intent attachParams(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    /**
     * Copies each entry as a String extra. A null map or entry set leaves the intent unchanged,
     * entries with a null key are skipped, and a null value is still stored. It returns the same
     * intent.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Called as the last step of each accepted skip type, so a type-4 rejection or an unknown type
     * never queues a SkipTask.
     */
    private void postSkipTask(UPSNotificationMessage uPSNotificationMessage) {
        PushExecutor.execute(new SkipTask(this, uPSNotificationMessage));
    }

    @Override
    public final void handleCommand(PushCommand command) {
        InsideNotificationCommand notificationCommand = (InsideNotificationCommand) command;
        InsideNotificationItem item = notificationCommand.getNotificationItem();
        String tag = StringDecoder.decodeString("").intern();
        // Without an item there is nothing to decode, so nothing is sent or started.
        if (item == null) {
            PushLogger.debug(tag, StringDecoder.decodeString("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationItemCodec.toMessage(item);
        String targetPackage = notificationCommand.getContent();
        // The cancel, report and launch below happen only on a match. Otherwise control falls to
        // the error log at the end, which records the comparison result.
        boolean equals = this.context.getPackageName().equals(targetPackage);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            ExtrasCommand reportCommand = new ExtrasCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            String messageId = String.valueOf(notificationCommand.getMsgId());
            hashMap.put(StringDecoder.decodeString("").intern(), messageId);
            String packageName = this.context.getPackageName();
            hashMap.put(StringDecoder.decodeString("").intern(), packageName);
            String packageInfo = ContextUtil.getPackageExtra(this.context, this.context.getPackageName());
            // The package extra is added only when ContextUtil returns a non-empty value, so the
            // report carries three or four entries.
            if (!TextUtils.isEmpty(packageInfo)) {
                hashMap.put(StringDecoder.decodeString("").intern(), packageInfo);
            }
            reportCommand.setExtras(hashMap);
            PushClient2.getInstance().sendCommand(reportCommand);
            PushLogger.debug(tag, new StringBuilder(StringDecoder.decodeString("").intern()).append(message.getSkipType())
                    .append(StringDecoder.decodeString("").intern()).toString());
            switch (message.getSkipType()) {
                case 1:
                    // The launch runs on a fresh thread, and the SkipTask is queued right away
                    // without waiting for it.
                    new Thread(new LaunchRunnable(this, this.context, message.getParams())).start();
                    postSkipTask(message);
                    return;
                case 2: {
                    String skipContent = message.getSkipContent();
                    String errorMessage;
                    // Only content starting with one of two fixed prefixes is parsed. Anything
                    // else is logged without starting an activity, yet the SkipTask is still
                    // queued.
                    if (skipContent.startsWith(StringDecoder.decodeString("").intern())
                            || skipContent.startsWith(StringDecoder.decodeString("").intern())) {
                        Uri parse = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder.decodeString("").intern(), parse);
                        intent.setFlags(268435456);
                        putExtras(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                            errorMessage = null;
                        } catch (Exception e) {
                            String uriText = String.valueOf(parse);
                            errorMessage = StringDecoder.decodeString("").intern().concat(uriText);
                        }
                    } else {
                        errorMessage = StringDecoder.decodeString("").intern();
                    }
                    if (errorMessage != null) {
                        PushLogger.error(tag, errorMessage);
                    }
                    postSkipTask(message);
                    return;
                }
                case 4: {
                    String skipContent = message.getSkipContent();
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so the content is read as an intent:
                        // URI that may carry an action, package, component and extras.
                        Intent intent = Intent.parseUri(skipContent, 1);
                        String packageName2 = intent.getPackage();
                        String separator = StringDecoder.decodeString("").intern();
                        // Only intents that stay inside this app may be started
                        if (!TextUtils.isEmpty(packageName2) && !this.context.getPackageName().equals(packageName2)) {
                            PushLogger.error(tag, StringDecoder.decodeString("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                            return;
                        }
                        String componentPackage;
                        if (intent.getComponent() == null) {
                            componentPackage = null;
                        } else {
                            componentPackage = intent.getComponent().getPackageName();
                        }
                        if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                            PushLogger.error(tag, StringDecoder.decodeString("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                            return;
                        }
                        // Clearing the selector and pinning the package make resolution use this
                        // intent alone and search only this app's activities.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        intent.addFlags(335544320);
                        putExtras(intent, message.getParams());
                        // Flag 65536 is MATCH_DEFAULT_ONLY, and a resolved but non-exported
                        // activity is refused. If nothing resolves, startActivity throws and the
                        // catch logs the content.
                        ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), 65536);
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            PushLogger.error(tag, StringDecoder.decodeString("").intern() + resolveActivityInfo.toString());
                            return;
                        }
                        this.context.startActivity(intent);
                    } catch (Exception e2) {
                        String valueOf = String.valueOf(skipContent);
                        PushLogger.error(tag, StringDecoder.decodeString("").intern().concat(valueOf), e2);
                    }
                    postSkipTask(message);
                    return;
                }
                // Type 3 starts nothing here; only the SkipTask is queued.
                case 3:
                    postSkipTask(message);
                    return;
                // Unknown types are logged with their value and return before postSkipTask.
                default:
                    PushLogger.error(tag, StringDecoder.decodeString("").intern() + message.getSkipType());
                    return;
            }
        }
        // Reached only when the content names another package or is null. In that case equals is
        // false, so nothing is cancelled, sent or launched.
        PushLogger.error(tag, StringDecoder.decodeString("").intern() + message + StringDecoder.decodeString("").intern() + equals);
    }
}

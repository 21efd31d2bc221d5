/*
 * Handles clicks on push notifications. canProcess gates intents on a fixed action and message
 * extra. parseIntent goes through getMessage, which prefers a JSON string extra and otherwise
 * reads a parcelable or serialized message. isValidMessage delegates to the inherited
 * processMessage, and onPrepare reports the click. showNotification passes the message to
 * dispatchMessage, which starts the click target and notifies the parent handler when title and
 * content are set. It then reports the advertisement.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.extra.PushExtraManager;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtil;
import com.meizu.cloud.pushsdk.util.PushStatistics;

import java.util.Map;

public class ClickHandler extends BaseMessageHandler {
    private Context context;

    public ClickHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
        this.context = context;
    }

    @Override
    public int getProcessorType() {
        // 64 is 1 << 6, a single-bit processor type.
        return 64;
    }

    public void dispatchMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        if (messageV3 != null) {
            // The click target is started before the parent callback, so the app still opens when
            // the title or content is empty or there is no parent handler.
            launchClickActivity(messageV3);
            if (!(TextUtils.isEmpty(messageV3.getTitle()) || TextUtils.isEmpty(messageV3.getContent()) || getParentHandler() == null)) {
                getParentHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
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
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            return false;
        }
        return StringDecoder._se_v1("").intern().equals(getMessageExtra(intent));
    }

    public boolean validateMessage(MessageV3 messageV3, String str) {
        return processMessage(messageV3, str);
    }

    @Override
    public boolean isValidMessage(Object obj, String str) {
        return validateMessage((MessageV3) obj, str);
    }

    @Override
    public void onPrepare(Object obj) {
        reportClick((MessageV3) obj);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessage(intent);
    }

    public void reportClick(MessageV3 messageV3) {
        // When the message has no device id (null or empty), the id comes from getDeviceId(null).
        PushStatistics.trackClick(getContext(), messageV3.getUploadDataPackageName(), TextUtils.isEmpty(messageV3.getDeviceId()) ? getDeviceId(null) : messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    public MessageV3 getMessage(Intent intent) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A missing or empty string extra falls through to the parcelable and serializable reads.
        if (!TextUtils.isEmpty(stringExtra)) {
            return parseMessageJson(stringExtra);
        }
        return readMessageFromIntent(intent);
    }

    private MessageV3 parseMessageJson(String msgJson) {
        return MessageSerializer.parse(msgJson);
    }

    // Falls back to the serialized MPushMessage when no parcelable message can be read
    private MessageV3 readMessageFromIntent(Intent intent) {
        String fallbackMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String messageKey = StringDecoder._se_v1("").intern();
        MessageV3 messageV3 = null;
        try {
            // If getParcelableExtra throws, the error is logged and messageV3 stays null, so the
            // finally block below takes the serializable path.
            messageV3 = intent.getParcelableExtra(messageKey);
        } catch (Exception e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } finally {
            if (messageV3 == null) {
                DebugLogger.e(tag, fallbackMessage);
                MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(messageKey);
                // The rebuilt message takes the target package and device id from the intent, and
                // the task id from the MPushMessage.
                messageV3 = MessageV3.parse(getTargetPackageName(intent), getDeviceId(intent), mPushMessage.getTaskId(), mPushMessage);
            }
        }
        return messageV3;
    }

    // Click type 0 launches the app, 1 opens the given activity, 2 opens the web URL
    private Intent createIntent(Context context, MessageV3 messageV3) {
        String packageName = messageV3.getUriPackageName();
        // The URI package name wins; the upload-data package is used only when it is empty. The
        // result is the target for the launch intent and the explicit component.
        if (TextUtils.isEmpty(packageName)) {
            packageName = messageV3.getUploadDataPackageName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(packageName);
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, sb.toString());
        int clickType = messageV3.getClickType();
        String separator = StringDecoder._se_v1("").intern();
        Intent result;
        if (clickType == 0) {
            // getLaunchIntentForPackage returns null when the package has no launcher entry. The
            // result is then null and launchClickActivity starts nothing.
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage != null && messageV3.getParamsMap() != null) {
                for (Map.Entry entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + ((String) entry.getKey()) + separator + ((String) entry.getValue()));
                    // Entries with an empty key or value are skipped. For example, params {a=1,
                    // b=""} add only the extra a=1.
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        launchIntentForPackage.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            result = launchIntentForPackage;
        } else if (1 == messageV3.getClickType()) {
            Intent intent = new Intent();
            if (messageV3.getParamsMap() != null) {
                for (Map.Entry entry2 : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + ((String) entry2.getKey()) + separator + ((String) entry2.getValue()));
                    if (!TextUtils.isEmpty((CharSequence) entry2.getKey()) && !TextUtils.isEmpty((CharSequence) entry2.getValue())) {
                        intent.putExtra((String) entry2.getKey(), (String) entry2.getValue());
                    }
                }
            }
            // The intent becomes explicit: it names the package and the message's activity class.
            intent.setClassName(packageName, messageV3.getActivity());
            DebugLogger.i(tag, intent.toUri(Intent.URI_INTENT_SCHEME));
            result = intent;
        } else if (2 == messageV3.getClickType()) {
            Uri uri = Uri.parse(messageV3.getWebUrl());
            Intent viewIntent = new Intent(StringDecoder._se_v1("").intern(), uri);
            String uriPackageName = messageV3.getUriPackageName();
            if (!TextUtils.isEmpty(uriPackageName)) {
                // Setting the package limits the view intent to that app. Without it, the system
                // picks the handler for the URL.
                viewIntent.setPackage(uriPackageName);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern() + uriPackageName);
            }
            result = viewIntent;
        } else {
            // Type 3 and every other unmatched value give a null intent; only type 3 is logged.
            if (3 == messageV3.getClickType()) {
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            }
            result = null;
        }
        if (result != null) {
            // Every non-null intent gets the payload data stored in PushExtraManager under the
            // message's task id.
            String payload = PushExtraManager.getInstance().getPushExtra(messageV3.getTaskId()).getInfo().getData();
            result.putExtra(StringDecoder._se_v1("").intern(), payload);
        }
        return result;
    }

    private void launchClickActivity(MessageV3 messageV3) {
        // A time of 0 is saved for the message's package before the intent is built.
        PackageUtil.saveTime(getContext(), messageV3.getPackageName(), 0);
        Intent clickIntent = createIntent(getContext(), messageV3);
        if (clickIntent != null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A failed start, such as no matching activity, is only logged, so dispatchMessage
                // still goes on to the parent callback and the report.
                getContext().startActivity(clickIntent);
            } catch (Exception e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
    }
}

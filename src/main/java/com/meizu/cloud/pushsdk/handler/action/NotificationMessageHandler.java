/*
 * Turns incoming push Intents into shown, deferred or queued notifications. canProcess filters
 * Intents by permission and extras, and parseMessage builds a MessageV3 from them.
 * resolveDisplayType picks a numeric display type from the message's settings. buildNotification
 * picks a renderer from the style codes, and onNotificationReady shows it, records it and forwards
 * the message. scheduleTimedDisplay (via AlarmManager) and dispatchMessage (via the client's
 * IntentQueue) build the same NotificationService Intent and differ only in how it is delivered.
 * The Object-typed overrides cast to MessageV3 and pass straight to the typed methods, so every
 * message reaching them must be a MessageV3.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushClient2;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.dispatch.IntentQueue;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.system.VideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymePicNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtil;
import com.meizu.cloud.pushsdk.util.PushStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler extends BaseMessageHandler {

    public NotificationMessageHandler(Context context, MessageHandler parentHandler) {
        super(context, parentHandler);
    }

    @Override
    public int getProcessorType() {
        return 4;
    }

    /**
     * Returns null when the self-define content is empty or is not valid JSON. It also returns
     * null when the key is absent, because JSONObject.getString throws JSONException for a missing
     * key and that is caught here.
     */
    private String getSelfDefineValue(MessageV3 message) {
        String selfDefineContentString = MzPushMessage.fromMessageV3(message).getSelfDefineContentString();
        if (!TextUtils.isEmpty(selfDefineContentString)) {
            try {
                JSONObject jsonObject = new JSONObject(selfDefineContentString);
                return jsonObject.getString(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return null;
    }

    /**
     * Returns a renderer chosen from the base style and then the inner style. A null style, an
     * unmatched base style or an unmatched inner style falls back to DefaultNotification, so the
     * result is never null.
     */
    public NotificationCallback buildNotification(MessageV3 message) {
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        builder.setClickPackageName(getSelfDefineValue(message));
        // The parent handler configures the builder before any renderer is constructed with it, so
        // every renderer sees the parent's settings.
        getParentHandler().setupNotificationBuilder(builder);
        String tag = StringDecoder._se_v1("").intern();
        BaseNotification baseNotification = null;
        if (message.getNotificationStyle() != null) {
            int style = message.getNotificationStyle().getBaseStyle();
            int flymeCode = BaseStyleModel.FLYME.getCode();
            String videoLogMessage = StringDecoder._se_v1("").intern();
            // The inner-style mapping in this branch matches the ANDROID branch below, and the
            // video inner style leads to VideoNotification in both.
            if (flymeCode == style) {
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymeStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymeTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new FlymePicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(tag, videoLogMessage);
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == style) {
                baseNotification = new PurePictureNotification(getContext(), builder);
                DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            } else if (BaseStyleModel.ANDROID.getCode() == style) {
                int innerStyle = message.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern());
                    baseNotification = new AndroidPicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(tag, videoLogMessage);
                    baseNotification = new VideoNotification(getContext(), builder);
                }
            }
        }
        if (baseNotification == null) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            baseNotification = new DefaultNotification(getContext(), builder);
        }
        return baseNotification;
    }

    /**
     * Reports true when the message names no URI package; only a non-empty package name is checked
     * against the installed packages.
     */
    public boolean isPackageAvailable(MessageV3 message) {
        boolean isPackageAvailable = true;
        String packageName = message.getUriPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            isPackageAvailable = MzSystemUtils.isPackageInstalled(getContext(), packageName);
        }
        return isPackageAvailable;
    }

    /**
     * The checks run in priority order, and only the first matching branch runs. Once the ad
     * branch is entered, the time-display settings are never consulted, even when the result stays
     * 0. A message with none of these settings returns 0.
     */
    public int resolveDisplayType(MessageV3 message) {
        int displayType = 0;
        BrightRemindSetting remindSetting = message.getBrightRemindSetting();
        // Bright remind applies only while the device is not interactive; with the screen in use,
        // the later branches are tried instead.
        if (remindSetting != null && message.getBrightRemindSetting().getIsBrightRemind()
                && !MzSystemUtils.isInteractive(getContext())) {
            displayType = 4;
        } else if (message.getAdvertisementOption() != null
                && !TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
            // Entry into this branch depends on getAdInstallPackage, but the install time is read
            // for getAdPackage. An install time of 0 leaves the display type at 0.
            long installTime = PackageUtil.getPackageInstallTime(getContext(), message.getAdvertisementOption().getAdPackage());
            String installTimeStr = StringDecoder._se_v1("").intern() + installTime;
            DebugLogger.i(StringDecoder._se_v1("").intern(), installTimeStr);
            // 1209600000 ms = 14 days
            if ((installTime != 0 && installTime + 1209600000L > System.currentTimeMillis())) {
                // For example, installTime 1,000,000,000,000 plus 1,209,600,000 gives
                // 1,001,209,600,000. Any current time below that yields 5 and sends the
                // ad-installed report.
                displayType = 5;
                PushStatistics.reportAdInstalled(
                        getContext(),
                        message.getAdvertisementOption().getAdInstallPackage(),
                        message.getDeviceId(),
                        message.getTaskId(),
                        message.getSeqId(),
                        message.getPushTimestamp()
                );
            }
        } else if (message.getTimeDisplaySetting() != null
                && message.getTimeDisplaySetting().isTimeDisplay()) {
            // Both bounds are parsed with Long.valueOf, so the start and end times must be numeric
            // millisecond strings. With start 1000, end 2000 and now 1500, the end test fails and
            // the start test passes, giving 2 and status 2201.
            if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
                displayType = 1;
                PushStatistics.reportStatusCode(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2200,
                        message.getTaskId(),
                        message.getDeviceId());
            } else if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
                displayType = 2;
                PushStatistics.reportStatusCode(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2201,
                        message.getTaskId(),
                        message.getDeviceId());
            } else {
                // Reached when the current time is not past the start time; each branch reports
                // its own status code (2200, 2201 or 2202).
                displayType = 3;
                PushStatistics.reportStatusCode(getContext(),
                        StringDecoder._se_v1("").intern(),
                        2202,
                        message.getTaskId(),
                        message.getDeviceId());
            }
        }
        return displayType;
    }

    /**
     * Requires a numeric start show time. TextUtils guards only the formatted text; the
     * subtraction below calls Long.valueOf on the same string, which throws NumberFormatException
     * when it is empty.
     */
    public void scheduleTimedDisplay(MessageV3 message) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(message.getPackageName());
        intent.addCategory(message.getPackageName());
        // Appending the current millis to the data URI makes each Intent differ under
        // Intent.filterEquals. Because of that, PendingIntent.getService with request code 0
        // creates a new PendingIntent instead of matching an earlier one.
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), message);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The PendingIntent flag is chosen by the MinSdkChecker result: FLAG_IMMUTABLE when it is
        // true, FLAG_ONE_SHOT otherwise.
        int flag = MinSdkChecker.isSupportSetDrawableSmallIcon()
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent operation = PendingIntent.getService(getContext(), 0, intent, flag);
        String showTimeStr = message.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        String showTimeText = TextUtils.isEmpty(showTimeStr) ? null : dateFormat.format(new Date(Long.valueOf(showTimeStr)));
        // The delay is relative to now. A start time 60,000 ms ahead logs 60 seconds and fires at
        // elapsedRealtime() + 60,000. A start time already past gives a negative delay.
        long alarmTriggerAt = Long.valueOf(showTimeStr) - System.currentTimeMillis();
        String log = StringDecoder._se_v1("").intern() + (alarmTriggerAt / 1000) + StringDecoder._se_v1("").intern() + showTimeText;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, log);
        if (alarmManager != null) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            // ELAPSED_REALTIME_WAKEUP takes a time on the elapsed-realtime clock, so the
            // wall-clock delay is added to SystemClock.elapsedRealtime() rather than to
            // currentTimeMillis.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + alarmTriggerAt,
                    operation);
        } else if (alarmManager != null) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + alarmTriggerAt,
                    operation);
        }
    }

    /**
     * Builds the same Intent as scheduleTimedDisplay but hands it to the client's IntentQueue,
     * keyed by the upload-data package name, instead of an alarm. When no queue is available, the
     * message is silently dropped.
     */
    public void dispatchMessage(MessageV3 message) {
        Intent intent = new Intent(getContext(), NotificationService.class);
        intent.setPackage(message.getPackageName());
        intent.addCategory(message.getPackageName());
        intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), message);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        IntentQueue service = PushClient2.getInstance(getContext()).getIntentQueue();
        if (service != null) {
            service.addPendingIntent(intent, message.getUploadDataPackageName());
        }
    }

    @Override
    public boolean canProcess(Intent intent) {
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        if (!checkPermissionState(0, getTargetPackageName(intent))) {
            return false;
        }
        String action = intent.getAction();
        // Accepted on an exact match of both the action and the message extra.
        if (StringDecoder._se_v1("").intern().equals(action)
                && StringDecoder._se_v1("").intern().equals(getMessageExtra(intent))) {
            return true;
        }
        // The fallback applies only when the message extra is empty. It then accepts the Intent if
        // the named string extra is non-empty and isPackageMatch confirms it.
        if (TextUtils.isEmpty(getMessageExtra(intent))) {
            String appField = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(appField) && isPackageMatch(appField)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    /**
     * The message type extra selects which string extra holds the message body. The remaining
     * fields come from the base class's Intent accessors, with the timestamp defaulting to now.
     */
    public MessageV3 parseMessage(Intent intent) {
        String messageType = getMessageExtra(intent);
        String notificationMessage = intent.getStringExtra(StringDecoder._se_v1("").intern().equals(messageType)
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern());
        return MessageV3.parse(
                getContext().getPackageName(),
                getTargetPackageName(intent),
                getTimestampOrNow(intent),
                getDeviceId(intent),
                getTaskId(intent),
                getSeqId(intent),
                notificationMessage,
                isPreLoad(intent),
                getDelayedReportMillis(intent)
        );
    }

    /**
     * Sends the displayed statistic for the upload-data package, including the message's
     * delayed-report millis.
     */
    public void reportDisplayed(MessageV3 message) {
        PushStatistics.reportNotificationDisplayed(
                getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp(),
                message.getDelayedReportMillis()
        );
    }

    public void reportClicked(MessageV3 message) {
        PushStatistics.reportNotificationClicked(
                getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp(),
                message.getDelayedReportMillis()
        );
    }

    /**
     * Delegates to the base class's processMessage with the given check string.
     */
    public boolean verifyMessage(MessageV3 messageV3, String appField) {
        return processMessage(messageV3, appField);
    }

    /**
     * Returns the display type from resolveDisplayType unchanged.
     */
    @Override
    public int getActionType(Object message) {
        return resolveDisplayType((MessageV3) message);
    }

    @Override
    public boolean isReady(Object message) {
        return isPackageAvailable((MessageV3) message);
    }

    @Override
    public void onComplete(Object message) {
        reportDisplayed((MessageV3) message);
    }

    /**
     * Despite the callback's name, this sends the clicked statistic.
     */
    @Override
    public void onPrepare(Object message) {
        reportClicked((MessageV3) message);
    }

    @Override
    public void onDeferred(Object message) {
        scheduleTimedDisplay((MessageV3) message);
    }

    @Override
    public void onRejected(Object message) {
        dispatchMessage((MessageV3) message);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public NotificationCallback buildNotification(Object message) {
        return buildNotification((MessageV3) message);
    }

    @Override
    public void showNotification(Object message, NotificationCallback notificationCallback) {
        onNotificationReady((MessageV3) message, notificationCallback);
    }

    /**
     * A null callback is a no-op, so nothing is recorded or forwarded. Otherwise the message is
     * shown first, then recorded, then forwarded.
     */
    public void onNotificationReady(MessageV3 message, NotificationCallback notificationCallback) {
        if (notificationCallback != null) {
            notificationCallback.show(message);
            recordNotification(message);
            forwardMessage(message);
        }
    }

    @Override
    public boolean isValidMessage(Object message, String checkStr) {
        return verifyMessage((MessageV3) message, checkStr);
    }
}

/*
 * Holds one push message as the handlers see it. Ids and packages are set by the factory methods;
 * title, content, click target, custom params and display settings are pulled out of the
 * notification JSON. One factory method builds a message from an already parsed click message; the
 * other takes delivered fields and then reads the JSON. Parceling writes only the ids, the raw
 * JSON, the through text and two flags; reading it back goes through the delivery factory, so
 * everything derived from the JSON is rebuilt rather than copied.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A push message as the handlers use it; the notification JSON carries its display settings. */
public class MessageV3 implements Parcelable {
    private String packageName;
    /**
     * The delivery factory sets this apart from packageName, and its setter can replace it; the
     * click factory copies packageName into it.
     */
    private String uploadDataPackageName;
    private String uriPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    private String title;
    private String content;
    private String activity;
    private String webUrl;
    /**
     * The raw JSON text, kept as given so that parceling can rebuild the derived fields from it.
     */
    private String notificationMessage;
    /**
     * Not taken from the JSON; it is set through its setter or restored from a parcel.
     */
    private String throughMessage;
    /**
     * Comes from clickType in the JSON or from the click message; 0 when absent.
     */
    private int clickType;
    private boolean preLoad;
    /**
     * Only stored and returned here, but kept across parceling.
     */
    private long delayedReportMillis;
    /**
     * Created here and never reassigned, so it is never null. It is only added to, from the JSON
     * params or the click message's params.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * This field and the settings fields below stay null unless their JSON section is present.
     */
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private AdvertisementOption advertisementOption;
    private BrightRemindSetting brightRemindSetting;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    /** The notification's style: its base style and its inner layout. */
    public static class NotificationStyle {
        /**
         * Both values default to 0 when the style section lacks base or inner.
         */
        private final int baseStyle;
        private final int innerStyle;

        public NotificationStyle(int baseStyle, int innerStyle) {
            this.baseStyle = baseStyle;
            this.innerStyle = innerStyle;
        }

        public int getBaseStyle() {
            return baseStyle;
        }

        public int getInnerStyle() {
            return innerStyle;
        }
    }

    /** The time window in which the notification may show (times in milliseconds, as text). */
    public static class TimeDisplaySetting {
        private final boolean timeDisplay;
        /**
         * Kept as text; each defaults to "0" when start or end is missing from the time section.
         */
        private final String startShowTime;
        private final String endShowTime;

        public TimeDisplaySetting(boolean timeDisplay, String startShowTime, String endShowTime) {
            this.timeDisplay = timeDisplay;
            this.startShowTime = startShowTime;
            this.endShowTime = endShowTime;
        }

        public boolean isTimeDisplay() {
            return timeDisplay;
        }

        public String getStartShowTime() {
            return startShowTime;
        }

        public String getEndShowTime() {
            return endShowTime;
        }
    }

    /** The advertised package and the package whose install it promotes. */
    public static class AdvertisementOption {
        private final String adPackage;
        private final String adInstallPackage;

        public AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    public MessageV3() {
    }

    /** A clicked message from its serialized form. */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        // In this factory the upload package is the same as the message package.
        message.uploadDataPackageName = packageName;
        message.deviceId = deviceId;
        message.taskId = taskId;
        // With no click message, only the package and the ids are set.
        if (pushMessage != null) {
            message.title = pushMessage.getTitle();
            message.content = pushMessage.getContent();
            message.notificationMessage = pushMessage.getNotificationMessage();
            message.clickType = pushMessage.getClickType();
            message.activity = pushMessage.getActivity();
            message.webUrl = pushMessage.getWebUrl();
            // The params are copied into the existing map, not shared with the click message.
            if (pushMessage.getParams() != null) {
                message.paramsMap.putAll(pushMessage.getParams());
            }
        }
        return message;
    }

    /** A delivered message: the ids, then the notification JSON, which holds title, content, click and display settings. */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp, String deviceId,
                                  String taskId, String seqId, String notificationMessage, boolean preLoad,
                                  long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.pushTimestamp = pushTimestamp;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        message.notificationMessage = notificationMessage;
        message.preLoad = preLoad;
        message.delayedReportMillis = delayedReportMillis;
        // Runs last, after the raw JSON is stored, so title, content and settings come from it;
        // null or non-JSON text leaves them unset.
        message.readNotificationJson(notificationMessage);
        return message;
    }

    private void readNotificationJson(String json) {
        // Null or empty text leaves every derived field at its default.
        if (json == null || json.isEmpty()) {
            return;
        }
        // A parse failure midway keeps the fields already read; text that is not JSON at all sets
        // nothing.
        try {
            JSONObject object = new JSONObject(json);
            // A missing key gives null rather than an empty string, so callers can tell an absent
            // value from an empty one.
            title = object.optString("title", null);
            content = object.optString("content", null);
            // Example: {"title":"Hi","clickType":2} gives title Hi, content null and clickType 2.
            clickType = object.optInt("clickType", 0);
            activity = object.optString("activity", null);
            webUrl = object.optString("url", null);
            // uriPackage is the only source for uriPackageName.
            uriPackageName = object.optString("uriPackage", null);
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                // Each param value is read as text, so {"n":5} stores "5".
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    paramsMap.put(key, params.optString(key));
                }
            }
            JSONObject style = object.optJSONObject("style");
            if (style != null) {
                // Built only when style is an object; for example {"base":1} gives base 1 and
                // inner 0.
                notificationStyle = new NotificationStyle(style.optInt("base", 0), style.optInt("inner", 0));
            }
            JSONObject time = object.optJSONObject("time");
            if (time != null) {
                // display defaults to false.
                timeDisplaySetting = new TimeDisplaySetting(time.optBoolean("display"), time.optString("start", "0"),
                        time.optString("end", "0"));
            }
            JSONObject ad = object.optJSONObject("ad");
            if (ad != null) {
                // Each ad package name defaults to null when its key is missing.
                advertisementOption = new AdvertisementOption(ad.optString("package", null), ad.optString("installPackage", null));
            }
            // Checks with has() rather than for null, so the setting exists whenever the key does,
            // even when its value is not a boolean, in which case it reads false.
            if (object.has("brightRemind")) {
                brightRemindSetting = new BrightRemindSetting(object.optBoolean("brightRemind"));
            }
            JSONObject advance = object.optJSONObject("advance");
            if (advance != null) {
                // Both advance settings are read from the same object.
                advanceSetting = AdvanceSetting.parse(advance);
                advanceSettingEx = AdvanceSettingEx.parse(advance);
            }
        } catch (Exception e) {
            // not JSON: the message has only its ids
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    /**
     * Setters exist only for ids, packages and the through text; title, content and settings
     * change only through parsing.
     */
    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public int getClickType() {
        return clickType;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    /**
     * Returns the live map, not a copy, so changes by callers change the message.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in CREATOR exactly, since the parcel carries no
        // field names.
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(pushTimestamp);
        dest.writeString(notificationMessage);
        dest.writeString(throughMessage);
        // The flag is written as the int 1 or 0 and read back by comparing with 1.
        dest.writeInt(preLoad ? 1 : 0);
        dest.writeLong(delayedReportMillis);
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            String packageName = in.readString();
            String upload = in.readString();
            String deviceId = in.readString();
            String taskId = in.readString();
            String seqId = in.readString();
            String timestamp = in.readString();
            String notification = in.readString();
            String through = in.readString();
            boolean preLoad = in.readInt() == 1;
            long delayed = in.readLong();
            // Rebuilds the message through the delivery factory, so title, content, params and
            // settings are parsed again from the stored notification text rather than read from
            // the parcel.
            MessageV3 message = parse(packageName, upload, timestamp, deviceId, taskId, seqId, notification, preLoad, delayed);
            // Set after the factory call because the factory has no through-message parameter.
            message.throughMessage = through;
            return message;
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the ids, the upload package and the title; it leaves out content and params.
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", package=" + uploadDataPackageName + ", title=" + title + "}";
    }
}

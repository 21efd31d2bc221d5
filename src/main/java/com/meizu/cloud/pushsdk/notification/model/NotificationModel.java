package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/** The id and key under which a message's notification is posted. */
public class NotificationModel {
    private int notifyId;
    private String notifyKey;

    /** The id and key from the notification JSON; without them the id is made from the task id. */
    public static NotificationModel parse(MessageV3 message) {
        if (message == null) {
            return null;
        }
        NotificationModel model = new NotificationModel();
        model.notifyId = message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
        try {
            JSONObject json = new JSONObject(message.getNotificationMessage());
            model.notifyId = json.optInt("notifyId", model.notifyId);
            model.notifyKey = json.optString("notifyKey", null);
        } catch (Exception e) {
            // no notification JSON
        }
        return model;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}

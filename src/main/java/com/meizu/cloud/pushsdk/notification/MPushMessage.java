/*
 * Carries the fields of a pushed message inside the click PendingIntent as a Serializable extra.
 * The constructor copies the fields in, and the getters read them back where the broadcast is
 * received.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The message a notification click carries (Serializable, in the click PendingIntent). */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private String notificationMessage;
    private int clickType;
    private String activity;
    private String webUrl;
    /**
     * Declared as HashMap, which is Serializable, and never null, so getParams returns an empty
     * map when no params were given.
     */
    private HashMap<String, String> params = new HashMap<>();

    public MPushMessage(String taskId, String title, String content, String notificationMessage, int clickType,
                        String activity, String webUrl, Map<String, String> params) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.notificationMessage = notificationMessage;
        this.clickType = clickType;
        this.activity = activity;
        this.webUrl = webUrl;
        // Entries are copied in, so later changes to the caller's map do not reach this message.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

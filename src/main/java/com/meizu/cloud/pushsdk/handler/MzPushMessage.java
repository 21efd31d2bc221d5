/*
 * The reduced message handed to the app's callbacks: title, content, task id, and the custom
 * params flattened into one JSON string.
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/** The message as the app's callbacks get it. */
public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        // The params become a JSON object string; for example a map {a=1} gives {"a":"1"}, and an
        // empty map gives {}.
        pushMessage.selfDefineContentString = message.getParamsMap() == null ? null
                : new org.json.JSONObject(message.getParamsMap()).toString();
        return pushMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}

/*
 * Immutable value of one command's feedback: the constructor sets all five fields, and the getters
 * only read them. It is Serializable without a serialVersionUID, so changing the fields changes
 * the derived id and breaks reading older serialized copies.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** The feedback of a command, handed to the app. */
public class FeedbackCmdMessage implements Serializable {
    private final String messageId;
    private final String command;
    private final String content;
    private final long time;
    private final int action;

    public FeedbackCmdMessage(String messageId, String command, String content, long time, int action) {
        this.messageId = messageId;
        this.command = command;
        this.content = content;
        this.time = time;
        this.action = action;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getAction() {
        return action;
    }
}

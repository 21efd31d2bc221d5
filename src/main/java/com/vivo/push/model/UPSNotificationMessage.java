/*
 * A public-field carrier handed to PushMessageCallback. toString shows only msgId and title, so
 * log lines such as CommandReceiver's click message leave out content and params.
 */
package com.vivo.push.model;

import java.util.Map;

/** The notification as the app's callback sees it. */
public final class UPSNotificationMessage {
    public long msgId;
    public String title;
    public String content;
    public int skipType;
    public String skipContent;
    /**
     * Has no default, so it is null until something assigns it.
     */
    public Map<String, String> params;

    public final int getSkipType() {
        return this.skipType;
    }

    public final String getSkipContent() {
        return this.skipContent;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public final String toString() {
        return "UPSNotificationMessage(" + this.msgId + ", " + this.title + ")";
    }
}

/*
 * Holds the result of a push-switch call. parseValue fills the notification and through flags from
 * a JSON value object. pushId is never parsed and is set only through setPushId.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The result of a switch call: the notification and through-message switches. */
public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // A missing key reads as false, so an absent switch counts as off.
        switchNotificationMessage = value.optBoolean("notification", false);
        switchThroughMessage = value.optBoolean("through", false);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean on) {
        this.switchNotificationMessage = on;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean on) {
        this.switchThroughMessage = on;
    }
}

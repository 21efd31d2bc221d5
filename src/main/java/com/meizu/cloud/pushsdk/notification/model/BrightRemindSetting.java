package com.meizu.cloud.pushsdk.notification.model;

/** Whether the notification lights the screen up (shown once the screen is on). */
public class BrightRemindSetting {
    private final boolean isBrightRemind;

    public BrightRemindSetting(boolean isBrightRemind) {
        this.isBrightRemind = isBrightRemind;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}

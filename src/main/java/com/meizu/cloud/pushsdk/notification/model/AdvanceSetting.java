/*
 * parse builds a fresh setting and sets each alert flag from the JSON. Callers read or change the
 * flags through getNotifyType.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** How the notification alerts: sound, lights, vibration. */
public class AdvanceSetting {
    /**
     * Final and created along with the setting, so getNotifyType never returns null, and changes
     * made through it alter this setting.
     */
    private final NotifyType notifyType = new NotifyType();

    /** The alert kinds, each on or off. */
    public static class NotifyType {
        private boolean sound;
        private boolean lights;
        private boolean vibrate;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }

    public static AdvanceSetting parse(JSONObject json) {
        AdvanceSetting setting = new AdvanceSetting();
        // A missing key means on: {} gives sound, lights and vibrate all true, while
        // {"sound":false} turns off only the sound.
        setting.notifyType.setSound(json.optBoolean("sound", true));
        setting.notifyType.setLights(json.optBoolean("lights", true));
        setting.notifyType.setVibrate(json.optBoolean("vibrate", true));
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}

/*
 * parse reads the optional soundTitle from the JSON into a new setting.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** Further alert settings: the title of the sound. */
public class AdvanceSettingEx {
    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject json) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        // When the soundTitle key is absent, the title stays null rather than becoming an empty
        // string.
        setting.soundTitle = json.optString("soundTitle", null);
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}

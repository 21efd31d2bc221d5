package com.igexin.sdk.main;

import android.content.Context;

import com.igexin.push.util.Prefs;

/** The app's switch for the SDK's own start, kept in the push client's shared preferences; off until turned on. */
public final class SdkInitSwitch {
    static final String KEY = "sdk_init_switch";
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context != null && (Boolean) Prefs.get(context, KEY, Boolean.FALSE);
    }
}

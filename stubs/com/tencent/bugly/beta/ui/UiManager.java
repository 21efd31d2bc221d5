package com.tencent.bugly.beta.ui;

/** Shows the upgrade SDK's screens; keeps the one shown last. */
public class UiManager {
    public static volatile Object shown;

    public static void show(Object ui, boolean cancelable, boolean showNow, long delayMillis) {
        if (ui != null) {
            shown = ui;
        }
    }
}

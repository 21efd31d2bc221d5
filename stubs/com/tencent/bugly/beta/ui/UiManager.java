// Stand-in for the upgrade SDK's screen manager (its UI): takes the screen to show and shows nothing.
package com.tencent.bugly.beta.ui;

/** Shows the upgrade SDK's screens. */
public class UiManager {
    public static void show(Object ui, boolean cancelable, boolean showNow, long delayMillis) {
    }
}

package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade screen; its button follows the state of the download. */
public class UpgradeDialog {
    public static UpgradeDialog instance;

    public volatile int buttonState = -1;

    public void updateBtn(DownloadTask task) {
        buttonState = task.getStatus();
    }
}

// Stand-in for the upgrade SDK's upgrade screen (its UI): the button update does nothing.
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade screen; its button follows the state of the download. */
public class UpgradeDialog {
    public static UpgradeDialog instance;

    public void updateBtn(DownloadTask task) {
    }
}

// Stand-in for the upgrade SDK's mobile-network question screen (its UI): holds its download task.
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** Asks whether a download goes on over the mobile network. */
public class NetNotifyDialog {
    public DownloadTask task;
}

// Stand-in for the upgrade SDK's download notification (its UI): holds its broadcast action, task and upgrade screen.
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The download notification: the action of its broadcasts, the task it shows and the upgrade screen it opens. */
public class BetaNotifyManager {
    public static BetaNotifyManager instance = new BetaNotifyManager();

    public String intentFilter;
    public DownloadTask task;
    public Object fragment;
}

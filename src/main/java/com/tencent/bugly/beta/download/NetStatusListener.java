/*
 * Reacts to network changes for one DownloadTask. On the allowed network a stopped download starts
 * again; on any other network a running one is stopped, and the dialog is shown the first time.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;

/** Watches the network for a download: stops it off the allowed network and asks once; goes on when back on it. */
public class NetStatusListener {
    private final int allowedStatus;
    private final DownloadTask task;
    /**
     * Must not be null, because it is unboxed in onNetStatusChanged.
     */
    private Boolean asked;
    private final NetNotifyDialog dialog;

    public NetStatusListener(int allowedStatus, DownloadTask task, Boolean asked, NetNotifyDialog dialog) {
        this.allowedStatus = allowedStatus;
        this.task = task;
        this.asked = asked;
        this.dialog = dialog;
    }

    public void onNetStatusChanged(int oldStatus, int newStatus) {
        if (oldStatus == newStatus) {
            return;
        }
        // Only a STOPPED task resumes, and it restarts from the first byte; INIT, COMPLETE and
        // FAILED tasks are left alone.
        if (newStatus == allowedStatus) {
            if (task.getStatus() == DownloadTask.STOPPED) {
                task.download();
            }
        } else if (task.getStatus() == DownloadTask.DOWNLOADING) {
            task.stop();
            if (!asked) {
                // Set before showing, so later changes never show the dialog again; the flag lives
                // only in this listener.
                asked = Boolean.TRUE;
                UiManager.show(dialog, true, true, 0L);
            }
        }
    }
}

/*
 * Receives broadcasts and does all of its work on a TaskExecutor thread, handling either a network
 * change or a notification action for the current download task. addTask records the current
 * network status and registers a listener under the task's download URL. Each later connectivity
 * broadcast then compares that stored status with a fresh reading and passes both to every
 * registered listener. For the notification action, an int extra chooses between acting on
 * BetaNotifyManager's task (install, restart the download or stop it, depending on its state) and
 * showing a fragment through UiManager. The static netStatus and netListeners are shared by all
 * receiver instances and by addTask.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.tencent.bugly.beta.global.GlobalConfig;
import com.tencent.bugly.beta.global.NetworkUtil2;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.beta.upgrade.UpgradeState;
import com.tencent.bugly.proguard.ExceptionUtil;
import com.tencent.bugly.proguard.FileHashUtil;
import com.tencent.bugly.proguard.TaskExecutor;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver {
    /**
     * Listeners keyed by download URL, so a second addTask for the same URL replaces the earlier
     * listener. The concurrent map lets the executor iterate while other threads put or remove
     * entries.
     */
    public static ConcurrentHashMap<String, NetStatusListener> netListeners;
    /**
     * Last network status seen. onReceive passes it on as the old value before overwriting it, and
     * it stays 0 until addTask or a connectivity broadcast sets it.
     */
    public static int netStatus = 0;
    /**
     * Compared with the incoming intent's action to pick the connectivity branch.
     */
    public static String CONNECTIVITY_CHANGE = H3fbe2a2e._se_v1("").intern();

    static {
        netListeners = new ConcurrentHashMap<>(3);
    }

    /**
     * Synchronized on the class, so reading the status and registering the listener don't
     * interleave between callers. Refreshing netStatus here makes the next connectivity broadcast
     * report a change relative to the moment the task was registered.
     */
    public static synchronized void addTask(DownloadTask task) {
        netStatus = NetworkUtil2.getNetStatus(GlobalConfig.Type.VALUE);
        NetNotifyDialog dialog = new NetNotifyDialog();
        dialog.task = task;
        netListeners.put(task.getDownloadUrl(), new NetStatusListener(NetworkUtil2.NET_WIFI, task, Boolean.FALSE, dialog));
    }

    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {

        // Only posting the Runnable is covered by the synchronized method; the body runs later on
        // the executor, outside that lock.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {

                    // A null action makes equals throw a NullPointerException, which ends up in
                    // the catch below.
                    if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
                        int oldState = netStatus;
                        netStatus = NetworkUtil2.getNetStatus(context);
                        // Every listener receives the same pair: the status stored before this
                        // broadcast and the one just read.
                        for (NetStatusListener netStatusListener : netListeners.values()) {
                            netStatusListener.onNetStatusChanged(oldState, netStatus);
                        }
                    } else if (intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        String statusKey = H3fbe2a2e._se_v1("").intern();
                        // A missing extra yields -1, which falls to the default branch and is only
                        // logged.
                        int status = intent.getIntExtra(statusKey, -1);
                        String message;
                        switch (status) {
                            case 1:
                                DownloadTask task = BetaNotifyManager.instance.task;
                                // Without a task, run returns at once and the upgrade dialog is
                                // not refreshed.
                                if (task != null) {
                                    int taskStatus = task.getStatus();
                                    switch (taskStatus) {

                                        // A saved file is reused only if it exists, its name ends
                                        // with the expected suffix and its hash matches the task's
                                        // MD5. Otherwise the task is registered again and
                                        // downloaded anew.
                                        case DownloadTask.INIT:
                                        case DownloadTask.STOPPED:
                                        case 4:
                                        case DownloadTask.FAILED:
                                            File saveFile = task.getSaveFile();
                                            if (saveFile != null && saveFile.exists()) {
                                                String fileName = saveFile.getName();
                                                String suffix = H3fbe2a2e._se_v1("").intern();
                                                if (fileName.endsWith(suffix)) {
                                                    String algorithm = H3fbe2a2e._se_v1("").intern();
                                                    String hash = FileHashUtil.getHash(saveFile, algorithm);
                                                    // The task's MD5 is upper-cased before comparison,
                                                    // so only a hash string in upper case matches. An
                                                    // empty MD5 always leads to a new download.
                                                    if (!TextUtils.isEmpty(task.getMD5()) && TextUtils.equals(task.getMD5().toUpperCase(), hash)) {
                                                        NetworkUtil2.installApk(GlobalConfig.Type.VALUE, task.getSaveFile(), task.getMD5());
                                                        break;
                                                    } else {
                                                        addTask(task);
                                                        task.download();
                                                        break;
                                                    }
                                                }
                                            }
                                            // Reached when the saved file is missing or its name
                                            // has a different ending.
                                            addTask(task);
                                            task.download();
                                            break;
                                        // A task status outside the listed cases changes nothing
                                        // here and goes straight to the dialog refresh.
                                        case DownloadTask.COMPLETE:
                                            NetworkUtil2.installApk(GlobalConfig.Type.VALUE, task.getSaveFile(), task.getMD5());
                                            break;
                                        case DownloadTask.DOWNLOADING:
                                            // The listener is removed before stopping, so later
                                            // connectivity broadcasts no longer act on this task.
                                            netListeners.remove(task.getDownloadUrl());
                                            task.stop();
                                            break;
                                    }

                                    if (UpgradeState.state.pendingInfo == null) {
                                        UpgradeDialog upgradeDialog = UpgradeDialog.instance;
                                        if (upgradeDialog != null) {
                                            upgradeDialog.updateBtn(task);
                                            break;
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                            case 2:
                                // Status 2 shows the notification manager's fragment and does not
                                // touch the task.
                                UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                                break;
                            default:
                                message = H3fbe2a2e._se_v1("").intern();
                                Log.v("", message);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Catches failures from the whole body. Only exceptions that ExceptionUtil
                    // does not mark as ignored are printed.
                    if (!ExceptionUtil.isIgnored(e)) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}

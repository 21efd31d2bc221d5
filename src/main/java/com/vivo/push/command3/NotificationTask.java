/*
 * Runs on the main thread after NotificationHandler accepts a notification, and decides whether an
 * image task runs and which picture it fetches. First, a true result from the handler's callback
 * stops the task and reports 2120. Next, a positive notify status from the handler stops it and is
 * reported as its own code. Otherwise a NotificationImageTask is built with a StatsCallback bound
 * to this task, so success or failure is reported later. Before the task starts, the picture URL
 * is dropped and cleared on the shared item when the device is on mobile data and the item does
 * not allow big pictures there.
 */
package com.vivo.push.command3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.NetworkUtil;
import com.vivo.push.util.NotificationImageTask;
import com.vivo.push.util.NotificationItemCodec;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the handler for its context and callback, the item to display, and the original command
 * for its serial id; StatsCallback reads handler and message through these fields.
 */
final class NotificationTask implements Runnable {

    public final NotificationHandler handler;

    public final InsideNotificationItem item;

    public final NotificationItemCommand message;

    public NotificationTask(NotificationHandler notificationHandler, InsideNotificationItem insideNotificationItem, NotificationItemCommand notificationItemCommand) {
        this.handler = notificationHandler;
        this.item = insideNotificationItem;
        this.message = notificationItemCommand;
    }

    @Override
    public final void run() {
        NotificationHandler notificationHandler = this.handler;
        // A true result ends the method here: no image task runs, and 2120 is reported with the
        // serial id and the package extra.
        boolean arrived = notificationHandler.callback.onNotificationMessageArrived(notificationHandler.context, NotificationItemCodec.toMessage(this.item));
        String str1 = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        String str4 = StringDecoder._se_v1("").intern();
        HashMap hashMap;
        String intern;
        int notifyStatus;
        AsyncTask<String, Void, List<Bitmap>> kVar;
        boolean showBigPicOnMobileNet;
        String purePicUrl;
        if (arrived) {
            PushLogger.warn(str4, new StringBuilder(str3).append(notificationHandler.context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString());
            PushLogger.warnToClient(notificationHandler.context, StringDecoder._se_v1("").intern());
            hashMap = new HashMap();
            hashMap.put(str2, String.valueOf(this.message.getSerialId()));
            Context h3 = notificationHandler.context;
            Context context = notificationHandler.context;
            intern = ContextUtil.getPackageExtra(h3, context.getPackageName());
            if (!TextUtils.isEmpty(intern)) {
                hashMap.put(str1, intern);
            }
            StatisticsUtil.report(2120L, hashMap);
            return;
        }
        // Any positive notify status blocks the image task and is itself the reported statistics
        // code, for example a status of 3 reports code 3; zero or negative continues.
        notifyStatus = this.handler.getNotifyStatus();
        if (notifyStatus > 0) {
            PushLogger.warn(str4, new StringBuilder(str3).append(this.handler.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(notifyStatus).toString());
            PushLogger.warnToClient(this.handler.context, StringDecoder._se_v1("").intern().concat(String.valueOf(notifyStatus)));
            hashMap = new HashMap();
            hashMap.put(str2, String.valueOf(this.message.getSerialId()));
            Context h3 = this.handler.context;
            intern = this.handler.context.getPackageName();
            intern = ContextUtil.getPackageExtra(h3, intern);
            if (!TextUtils.isEmpty(intern)) {
                hashMap.put(str1, intern);
            }
            StatisticsUtil.report(notifyStatus, hashMap);
            return;
        }
        // isAllowNet is asked once here and passed into the image task along with a StatsCallback
        // bound to this task.
        kVar = new NotificationImageTask(notificationHandler.context, this.item, this.message.getSerialId(), notificationHandler.callback.isAllowNet(notificationHandler.context), new StatsCallback(this));
        showBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        purePicUrl = this.item.getPurePicUrl();
        // The pure picture URL wins; the cover URL is used only when the pure one is empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            PushLogger.info(str4, StringDecoder._se_v1("").intern().concat(String.valueOf(showBigPicOnMobileNet)));
            int i;
            // Only items that do not allow big pictures on mobile data look at the network; items
            // that allow them keep the URL on any network.
            if (!showBigPicOnMobileNet) {
                PushLogger.errorToClient(notificationHandler.context, StringDecoder._se_v1("").intern());
                NetworkInfo a2 = NetworkUtil.getActiveNetworkInfo(notificationHandler.context);
                // 0: not connected, 1: mobile, 2: wifi, 3: other
                if (a2 == null || a2.getState() != NetworkInfo.State.CONNECTED) {
                    i = 0;
                } else {
                    // Android's TYPE_MOBILE is 0 and TYPE_WIFI is 1, so the switch shifts them to
                    // 1 and 2.
                    int type = a2.getType();
                    switch (type) {
                        case 0:
                            i = 1;
                            break;
                        case 1:
                            i = 2;
                            break;
                        default:
                            i = 3;
                            break;
                    }
                }
                // on mobile data the big picture is not downloaded
                switch (i) {
                    // Trace: pure URL empty, cover URL set, big pictures not allowed, and a
                    // connected TYPE_MOBILE network gives i = 1, so both URLs are cleared on the
                    // item and the task runs with a null picture URL. Wifi, other networks or no
                    // connection keep the URL.
                    case 1:
                        purePicUrl = null;
                        this.item.clearCoverUrl();
                        this.item.clearPurePicUrl();
                        break;
                    default:
                        break;
                }
            } else {
                PushLogger.errorToClient(notificationHandler.context, StringDecoder._se_v1("").intern());
            }
        }
        // The first argument is always the icon URL; the second is the chosen picture URL, which
        // may be null or empty when no picture is to be loaded.
        kVar.execute(this.item.getIconUrl(), purePicUrl);
    }
}

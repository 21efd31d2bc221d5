/*
 * Handles an incoming notification command for the current app, either reporting a refusal status
 * back through PushClient2 or handing the notification item to NotificationTask on the main
 * thread. Each refusal sends one ExtrasCommand whose extras carry the command's serial id and,
 * when present, the package extra from ContextUtil; the status code shows which check failed: 2101
 * when the own package is not reported installed, 1020 when push is disabled, 1021 when the
 * signature is rejected. A command that passes every check but carries no notification item is
 * reported through StatisticsUtil as 1027 instead. StatsCallback implements Callback and is handed
 * to NotificationImageTask by NotificationTask.
 */
package com.vivo.push.command3;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.PushExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.AliasCommand;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

public final class NotificationHandler extends BaseMessageHandler {

    /**
     * Two-outcome listener; StatsCallback implements it to report statistics for the serial id of
     * the NotificationTask that created it.
     */
    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public NotificationHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        String tag = StringDecoder._se_v1("").intern();
        // A null command is only logged; no status can be sent because there is no serial id to
        // report.
        if (pushCommand == null) {
            PushLogger.error(tag, "");
            return;
        }
        // Read before the installation check, so the config manager is consulted even when the
        // method ends with 2101.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Assumes the command is a NotificationItemCommand; any other PushCommand type throws
        // ClassCastException here.
        NotificationItemCommand notificationItemCommand = (NotificationItemCommand) pushCommand;
        Context context = this.context;
        // Checks the app's own package; when false, control skips to the 2101 report at the end
        // and no AliasCommand is sent.
        boolean isInstalled = PackageUtil.isPackageInstalled(context, context.getPackageName());
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        if (isInstalled) {
            ExtrasCommand extrasCommand;
            HashMap hashMap;
            Context context2;
            String b;
            // Sent on every installed-package path before the push-enable and signature checks, so
            // refused commands also produce this AliasCommand.
            AliasCommand aliasCommand = new AliasCommand(String.valueOf(notificationItemCommand.getSerialId()));
            PushClient2.getInstance().sendCommand(aliasCommand);
            PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(isEnablePush).toString());
            // Push disabled in the client config: reports 1020 with the serial id and, if
            // non-empty, the package extra, then stops.
            if (!isEnablePush) {
                extrasCommand = new ExtrasCommand(1020L);
                hashMap = new HashMap();
                hashMap.put(str3, String.valueOf(notificationItemCommand.getSerialId()));
                context2 = this.context;
                b = ContextUtil.getPackageExtra(context2, context2.getPackageName());
                if (!TextUtils.isEmpty(b)) {
                    hashMap.put(str2, b);
                }
                extrasCommand.setExtras(hashMap);
                PushClient2.getInstance().sendCommand(extrasCommand);
                return;
            } else if (!PushClient2.getInstance().isSignatureCheckEnabled() || verifySignature(ContextUtil.getSignatureKey(this.context), notificationItemCommand.getItemJson(), notificationItemCommand.getAppId())) {
                InsideNotificationItem notificationItem = notificationItemCommand.getNotificationItem();
                if (notificationItem != null) {
                    int targetType = notificationItem.getTargetType();
                    String tragetContent = notificationItem.getTragetContent();
                    PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
                    // Runs on the main thread; display, image loading and statistics continue in
                    // NotificationTask.
                    PushExecutor.executeOnMain(new NotificationTask(this, notificationItem, notificationItemCommand));
                    return;
                }
                // A verified command without an item is logged, reported to the client log and
                // sent to StatisticsUtil as 1027, with no ExtrasCommand.
                PushLogger.error(tag, StringDecoder._se_v1("").intern());
                PushLogger.infoToClient(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(notificationItemCommand.getSerialId()).toString());
                StatisticsUtil.reportCode(this.context, notificationItemCommand.getSerialId(), 1027L);
                return;
            } else {
                // Signature rejected: same extras layout as the disabled case, but with status
                // 1021.
                extrasCommand = new ExtrasCommand(1021L);
                hashMap = new HashMap();
                hashMap.put(str3, String.valueOf(notificationItemCommand.getSerialId()));
                context2 = this.context;
                b = ContextUtil.getPackageExtra(context2, context2.getPackageName());
                if (!TextUtils.isEmpty(b)) {
                    hashMap.put(str2, b);
                }
                extrasCommand.setExtras(hashMap);
                PushClient2.getInstance().sendCommand(extrasCommand);
                return;
            }
        }
        // Reached only when the own package is not reported installed; status 2101.
        ExtrasCommand extrasCommand2 = new ExtrasCommand(2101L);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(str3, String.valueOf(notificationItemCommand.getSerialId()));
        Context context3 = this.context;
        String b2 = ContextUtil.getPackageExtra(context3, context3.getPackageName());
        if (!TextUtils.isEmpty(b2)) {
            hashMap2.put(str2, b2);
        }
        extrasCommand2.setExtras(hashMap2);
        PushClient2.getInstance().sendCommand(extrasCommand2);
    }
}

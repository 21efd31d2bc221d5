/*
 * Handles a notification-withdraw command after checking its signature. The signature key, the
 * timestamp string and the app id go to the inherited verifySignature. On success, the command's
 * timestamp is used as the notification id to remove. Success is logged and reported with code
 * 1031, and failure is logged as an error. If the signature fails, nothing is removed and an
 * extras command with code 1021 is sent back through the push client.
 */
package com.vivo.push.command3;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.TimestampCommand;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

/**
 * 通知消息撤回同步Command
 */

final class NotifyRepealHandler extends BaseMessageHandler {
    public NotifyRepealHandler(PushCommand command) {
        super(command);
    }

    @Override
    public final void handleCommand(PushCommand command) {
        TimestampCommand nrCommand = (TimestampCommand) command;
        String TAG = StringDecoder._se_v1("").intern();
        if (verifySignature(ContextUtil.getSignatureKey(this.context), nrCommand.getTimestampString(), nrCommand.getAppId())) {
            // The same timestamp value is used to remove the notification and to identify it in
            // the logs and the report.
            final boolean repeal = NotifyAdapterUtil.repealNotifyById(this.context, nrCommand.getTimestamp());
            PushLogger.d(TAG, StringDecoder._se_v1("").intern() + nrCommand.getTimestamp() + StringDecoder._se_v1("").intern() + repeal);
            if (repeal) {
                PushLogger.logInfo(this.context, StringDecoder._se_v1("").intern() + nrCommand.getTimestamp());
                StatisticsUtil.reportCode(this.context, nrCommand.getTimestamp(), 1031L);
            } else {
                PushLogger.d(TAG, StringDecoder._se_v1("").intern() + nrCommand.getTimestamp());
                PushLogger.logError(this.context, StringDecoder._se_v1("").intern() + nrCommand.getTimestamp());
            }
        } else {
            PushLogger.d(TAG, StringDecoder._se_v1("").intern());
            // extras command, 回传撤回失败的消息
            ExtrasCommand exCommand = new ExtrasCommand(1021L);
            HashMap<String, String> params = new HashMap<String, String>();
            // The serial id is sent back as a string, not the timestamp used on the success path.
            String timeStr = String.valueOf(nrCommand.getSerialId());
            params.put(StringDecoder._se_v1("").intern(), timeStr);
            String machineId = ContextUtil.getPackageExtra(this.context, this.context.getPackageName());
            // The package extra is added only when non-empty, so the map holds one or two entries.
            if (!TextUtils.isEmpty(machineId)) {
                params.put(StringDecoder._se_v1("").intern(), machineId);
            }
            exCommand.setExtras(params);
            PushClient2.getInstance().sendCommand(exCommand);
        }
    }
}

/*
 * Handles an UnvarnishedMessageCommand: it sends an AliasCommand for the serial id, then applies
 * the same push-enabled and signature checks as NotificationHandler. Refusals go back through
 * PushClient2 as ExtrasCommand 1020 (push disabled) or 1021 (signature rejected), carrying the
 * serial id and the optional package extra. An accepted message is passed to
 * UnvarnishedMessageTask through PushExecutor.execute rather than onto the main thread.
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
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class PassThroughHandler extends BaseMessageHandler {
    public PassThroughHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        UnvarnishedMessageCommand unvarnishedMessageCommand = (UnvarnishedMessageCommand) pushCommand;
        AliasCommand aliasCommand = new AliasCommand(String.valueOf(unvarnishedMessageCommand.getSerialId()));
        PushClient2.getInstance().sendCommand(aliasCommand);
        boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        if (!enablePush) {
            // The whole command is logged through its toString before 1020 is reported.
            PushLogger.debug(str3, new StringBuilder(StringDecoder._se_v1("").intern()).append(pushCommand).append("").toString());
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(str2, String.valueOf(unvarnishedMessageCommand.getSerialId()));
            Context context = this.context;
            String b = ContextUtil.getPackageExtra(context, context.getPackageName());
            if (!TextUtils.isEmpty(b)) {
                hashMap.put(str, b);
            }
            extrasCommand.setExtras(hashMap);
            PushClient2.getInstance().sendCommand(extrasCommand);
        } else if (!PushClient2.getInstance().isSignatureCheckEnabled() || verifySignature(ContextUtil.getSignatureKey(this.context), unvarnishedMessageCommand.getMessageJson(), unvarnishedMessageCommand.getAppId())) {
            UnvarnishedMessage message = unvarnishedMessageCommand.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                PushLogger.debug(str3, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
                // Runs through PushExecutor.execute, not executeOnMain as the notification path
                // does.
                PushExecutor.execute(new UnvarnishedMessageTask(this, message));
                return;
            }
            // A verified command with no message is only logged: no status and no statistics,
            // unlike the 1027 report on the notification path.
            PushLogger.error(str3, "");
        } else {
            // Signature rejected: same extras as the disabled case, with status 1021.
            ExtrasCommand extrasCommand2 = new ExtrasCommand(1021L);
            HashMap hashMap2 = new HashMap();
            hashMap2.put(str2, String.valueOf(unvarnishedMessageCommand.getSerialId()));
            Context context2 = this.context;
            String b2 = ContextUtil.getPackageExtra(context2, context2.getPackageName());
            if (!TextUtils.isEmpty(b2)) {
                hashMap2.put(str, b2);
            }
            extrasCommand2.setExtras(hashMap2);
            PushClient2.getInstance().sendCommand(extrasCommand2);
        }
    }
}

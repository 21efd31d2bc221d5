/*
 * Takes one push command and decides whether it is forwarded, replaced or dropped, then sends it
 * to the package named in the stored push config. The config is read once and used twice: first by
 * per-code handling, then by the final routing. Codes 2002–2005 need a registered config and a
 * zero validator result, or a callback error ends the call. Code 2009 and code 2011 set the
 * logger's debug flag, and 2009 also stops the client and runs two cleaners. Any command that gets
 * past the switch is dropped if there is no config, or is swapped for a ping if the app is
 * unregistered.
 */
package com.vivo.push.command3;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushClient2;
import com.vivo.push.PushCommand;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.CommandSender;
import com.vivo.push.command2.BaseCommand;
import com.vivo.push.command2.PingCommand;
import com.vivo.push.command2.StatusCommand;
import com.vivo.push.model.PushConfigModel;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ServiceCleaner;

/**
 * 命令分发
 */

final class CommandDispatcher extends BaseCommandHandler {
    public CommandDispatcher(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand command) {
        // A handler with no context can do nothing, so the command is only logged and dropped.
        Context context = this.context;
        String TICKET = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();

        if (context == null) {
            PushLogger.d(TAG, TICKET + command + StringDecoder._se_v1("").intern());
            return;
        }

        if (command == null) {
            PushLogger.d(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // A null config is not rejected here because each case below treats it differently.
        PushConfigModel configModel = PackageUtil.getConfig(context);
        String sourcePackage;
        switch (command.getCommand()) {
            case 2003:
            case 2005:
            case 2002:
            case 2004: {
                // Example: code 2003 arriving while the app is unregistered gets callback 1005
                // with its request id, and nothing is sent.
                if (configModel == null || configModel.isUnregistered()) {
                    PushClient2.getInstance().onCallback(((BaseCommand) command).getRequestId(), 1005);
                    return;
                }

                BaseCommand iCommand = (BaseCommand) command;
                // A nonzero result is passed to the callback as the error code, and the command is
                // not forwarded; zero falls through to sending.
                int code = CommandValidator.validate(iCommand);
                if (code != 0) {
                    PushClient2.getInstance().onCallback(iCommand.getRequestId(), code);
                    return;
                }
                break;
            }

            case 2009:
                boolean isDebug = ClientConfigManagerImpl.getInstance(this.context).isDebug();
                // The flag is set from config before it is read back, so the branch below follows
                // the stored debug setting.
                PushLogger.setDebug(isDebug);

                if (PushLogger.isDebug()) { // 表示正常调试模式
                    PushClient2.getInstance().stop();

                    ServiceCleaner cleaner = new ServiceCleaner();
                    cleaner.init(this.context, StringDecoder._se_v1("").intern());
                    cleaner.execute();

                    ServiceCleaner cleaner1 = new ServiceCleaner();
                    cleaner1.init(this.context, StringDecoder._se_v1("").intern());
                    cleaner1.execute();

                    // Checked after stop(), so push data is cleared only when the client reports
                    // itself disabled.
                    if (!PushClient2.getInstance().isEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
                break;

            case 2011:
                int statusType = ((StatusCommand) command).getStatus();
                boolean isDebugStatus = ClientConfigManagerImpl.getInstance(this.context).isDebug(statusType);
                PushLogger.setDebug(isDebugStatus);
                break;
        }

        // Only commands outside 2002–2005 can reach here with a null config; they are logged and
        // dropped.
        if (configModel == null) {
            PushLogger.d(TAG, TICKET + command + StringDecoder._se_v1("").intern());
            return;
        } else {
            sourcePackage = configModel.getPackageName();
            if (configModel.isUnregistered()) {
                // The cast to BaseCommand can fail for other command types; the catch prints the
                // error and the ping is still sent.
                try {
                    PushClient2.getInstance().onCallback(((BaseCommand) command).getRequestId(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 如果应用处于未注册状态，直接返回ping
                command = new PingCommand();
                PushLogger.d(TAG, TICKET + command + StringDecoder._se_v1("").intern());
            }
        }
        CommandSender.sendToPackage(this.context, sourcePackage, command);
    }
}

/*
 * Delivers PushCommand objects to another package by starting a service there, falling back to a
 * broadcast when that fails. sendCommand chooses the action and class name by whether the target
 * is the push service package, and requires a matching receiver for other targets. It attaches the
 * command's extras along with a settings value, a cipher-encrypted value and the encoded cipher
 * key. sendToPackage first tries a BindChecker channel carrying the command in a ClientMessage
 * bundle, then falls back to an explicit intent. Both routes end in startSafely, and the public
 * methods log failures instead of rethrowing them.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.BindChecker;
import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;
import com.vivo.push.crypto.PushRuntime;
import com.vivo.push.util.EncodeUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.SettingsUtil;

import java.util.List;

public final class CommandSender {
    /**
     * A null context is logged and thrown, and callers catch and log it. If startService throws,
     * the component is cleared and the intent is broadcast instead; the package set on the intent
     * still limits that broadcast.
     */
    private static void startSafely(Context context, Intent intent) throws Exception {
        String tag = H3fbe2a2e._se_v1("").intern();
        if (context == null) {
            PushLogger.logError(tag, H3fbe2a2e._se_v1("").intern());
            throw new Exception(H3fbe2a2e._se_v1("").intern());
        } else {
            try {
                context.startService(intent);
            } catch (Exception ex) {
                PushLogger.logException(tag, H3fbe2a2e._se_v1("").intern(), ex);
                // fall back to a broadcast when the service can't be started
                intent.setComponent(null);
                context.sendBroadcast(intent);
            }
        }
    }

    public static void sendCommand(Context context, PushCommand pushCommand, String pkgName) {
        String TAG = H3fbe2a2e._se_v1("").intern();
        String errorMsg = H3fbe2a2e._se_v1("").intern();
        try {
            boolean servicePackage = PackageUtil.isPushServicePackage(context, pkgName);
            String action;
            if (servicePackage) {
                action = H3fbe2a2e._se_v1("").intern();
            } else {
                action = H3fbe2a2e._se_v1("").intern();
            }
            // An empty target package is logged and thrown into the local catch, so nothing is
            // sent.
            if (TextUtils.isEmpty(pkgName)) {
                PushLogger.logWithContext(context, errorMsg);
                throw new Exception(errorMsg);
            } else if (servicePackage || isReceiverAvailable(context, action, pkgName)) {
                // A command with no package name is stamped with the caller's own package.
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(pkgName);
                String className;
                if (servicePackage) {
                    className = H3fbe2a2e._se_v1("").intern();
                } else {
                    className = H3fbe2a2e._se_v1("").intern();
                }
                // The explicit component is needed for startService; startSafely clears it only
                // for the broadcast fallback.
                intent.setClassName(pkgName, className);
                intent.putExtra(H3fbe2a2e._se_v1("").intern(), SettingsUtil.getInstance(context).getValue(TAG));
                pushCommand.writeExtrasToIntent(intent);
                intent.putExtra(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
                // The same TAG string that keyed the settings lookup is encrypted with the runtime
                // cipher, and the cipher's key is encoded and sent alongside it.
                intent.putExtra(H3fbe2a2e._se_v1("").intern(), PushRuntime.getInstance(context).getCipher().encrypt(TAG));
                intent.putExtra(H3fbe2a2e._se_v1("").intern(), EncodeUtil.encode(PushRuntime.getInstance(context).getCipher().getKey()));
                startSafely(context, intent);
            }
        } catch (Exception ex) {
            PushLogger.logException(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), ex);
        }
    }

    public static void sendToPackage(Context context, String pkg, PushCommand pushCommand) {
        String className;
        boolean alternate = pushCommand.isAlternate();
        // The alternate flag chooses the BindChecker here and, further down, the target class
        // name, so both routes address the same variant.
        BindChecker bindChecker = BindChecker.getInstance(context, alternate ? H3fbe2a2e._se_v1("").intern() : H3fbe2a2e._se_v1("").intern());
        boolean available = bindChecker.isAvailable();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String TAG = H3fbe2a2e._se_v1("").intern();
        // The bound channel is tried only when it is available and the caller's package differs
        // from one fixed name. A successful send returns without building an intent.
        if (available) {
            String packageName = context.getPackageName();
            if (!H3fbe2a2e._se_v1("").intern().equals(packageName)) {
                ClientMessage clientMessage = new ClientMessage(pushCommand.getPackageName(), pkg, new Bundle());
                pushCommand.writeToMessage(clientMessage);
                if (bindChecker.send(clientMessage.getBundle())) {
                    return;
                }
                // A failed send is logged twice and then falls through to the intent route.
                String fail = H3fbe2a2e._se_v1("").intern();
                PushLogger.logInfo(TAG, fail);
                PushLogger.logWithContext(context, fail);
            }
        }
        // not delivered through the bound channel: start the target component directly
        Intent intent = new Intent(H3fbe2a2e._se_v1("").intern());
        intent.setPackage(pkg);
        if (!alternate) {
            className = H3fbe2a2e._se_v1("").intern();
        } else {
            className = H3fbe2a2e._se_v1("").intern();
        }
        intent.setClassName(pkg, className);
        // Unlike the bound route, which uses writeToMessage, this route writes the command
        // straight onto the intent.
        pushCommand.writeToIntent(intent);
        try {
            startSafely(context, intent);
        } catch (Exception ex) {
            // Catches the exception startSafely throws for a null context.
            PushLogger.logException(TAG, H3fbe2a2e._se_v1("").intern(), ex);
        }
    }

    /**
     * Returns true only if the package manager lists at least one receiver for the action within
     * the package. A null or empty list and any exception both return false after a log line.
     */
    private static boolean isReceiverAvailable(Context context, String action, String packageName) {
        String TAG = H3fbe2a2e._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers == null || receivers.size() <= 0) {
                PushLogger.logInfo(TAG, new StringBuilder().append(H3fbe2a2e._se_v1("").intern()).append(action).append(H3fbe2a2e._se_v1("").intern()).append(packageName).toString());
                return false;
            }
            return true;
        } catch (Exception e) {
            PushLogger.logInfo(TAG, H3fbe2a2e._se_v1("").intern());
            return false;
        }
    }
}

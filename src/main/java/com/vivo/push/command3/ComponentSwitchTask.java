/*
 * Applies a settings command that switches two of this app's own components on, off or back to
 * their manifest default: a service found by an intent action, and a broadcast receiver found by
 * one of two actions. The command's start value drives the service and its end value the receiver,
 * each as 2 disable, 1 enable, 0 default; any other value leaves that component alone. Each step
 * asks the package manager for matches, uses the first one, writes a new state only when it
 * differs from the current one, and logs the outcome.
 */
package com.vivo.push.command3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.command2.SettingsCommand;
import com.vivo.push.sdk.PushSdk;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PushLogger;

import java.util.List;

final class ComponentSwitchTask extends BaseCommandHandler {
    public ComponentSwitchTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        // Work happens only when the current process name differs from the package name; a null
        // process name also falls through, since equals then returns false.
        String processName = PackageUtil.getProcessName(this.context);
        if (this.context.getPackageName().equals(processName)) {
            return;
        }
        // The cast assumes this handler is only given SettingsCommand instances; any other command
        // type throws ClassCastException here.
        SettingsCommand settingsCommand = (SettingsCommand) pushCommand;
        int startValue = settingsCommand.getStartValue();
        int endValue = settingsCommand.getEndValue();
        String str2 = StringDecoder.decodeString("").intern() + startValue + StringDecoder.decodeString("").intern() + endValue;
        String intern = StringDecoder.decodeString("").intern();
        PushLogger.d(intern, str2);
        // intern2 is the log message shared by the two branches where a component is already in
        // its default state.
        String intern2 = StringDecoder.decodeString("").intern();
        // The service and receiver steps are independent, so a command with start 1 and end 2
        // enables the service and then disables the receiver.
        if (startValue == 2) {
            disableComponent(this.context);
        } else if (startValue == 1) {
            enableComponent(this.context);
        } else if (startValue == 0) {
            Context context3 = this.context;
            Intent intent3 = new Intent(StringDecoder.decodeString("").intern());
            intent3.setPackage(context3.getPackageName());
            // 576 is 512 | 64; the 512 bit (MATCH_DISABLED_COMPONENTS) keeps disabled components
            // in the results, so a service switched off earlier can still be found and reset.
            List<ResolveInfo> queryIntentServices3 = context3.getPackageManager().queryIntentServices(intent3, 576);
            if (queryIntentServices3 == null || queryIntentServices3.size() <= 0) {
                PushLogger.e(intern, StringDecoder.decodeString("").intern());
            } else {
                PackageManager packageManager3 = context3.getPackageManager();
                ComponentName componentName3 = new ComponentName(context3, queryIntentServices3.get(0).serviceInfo.name);
                // State 0 (COMPONENT_ENABLED_STATE_DEFAULT) with flag 1 (DONT_KILL_APP) returns
                // the service to its manifest default without killing the app; the write is
                // skipped when it is already default.
                if (packageManager3.getComponentEnabledSetting(componentName3) != 0) {
                    packageManager3.setComponentEnabledSetting(componentName3, 0, 1);
                    PushLogger.d(intern, StringDecoder.decodeString("").intern());
                } else {
                    PushLogger.d(intern, intern2);
                }
            }
        }
        if (endValue == 2) {
            Context context4 = this.context;
            List<ResolveInfo> queryReceivers = queryReceivers(context4);
            if (queryReceivers == null || queryReceivers.size() <= 0) {
                PushLogger.e(intern, StringDecoder.decodeString("").intern());
            } else {
                // Only the first matching receiver is switched; any further matches keep their
                // state.
                String str3 = queryReceivers.get(0).activityInfo.name;
                String str;
                // An empty class name cannot form a ComponentName, so it is only logged and no
                // switch happens.
                if (TextUtils.isEmpty(str3)) {
                    str = StringDecoder.decodeString("").intern();
                } else {
                    PackageManager packageManager4 = context4.getPackageManager();
                    ComponentName componentName4 = new ComponentName(context4, str3);
                    if (packageManager4.getComponentEnabledSetting(componentName4) != 2) {
                        packageManager4.setComponentEnabledSetting(componentName4, 2, 1);
                        str = StringDecoder.decodeString("").intern();
                    } else {
                        str = StringDecoder.decodeString("").intern();
                    }
                }
                PushLogger.d(intern, str);
            }
            // The SDK refresh runs after every receiver-disable request, including when no
            // receiver was found or it was already disabled.
            PushSdk.getInstance().refresh();
        } else if (endValue == 1) {
            Context context5 = this.context;
            List<ResolveInfo> queryReceivers2 = queryReceivers(context5);
            if (queryReceivers2 == null || queryReceivers2.size() <= 0) {
                PushLogger.e(intern, StringDecoder.decodeString("").intern());
            } else {
                String str4 = queryReceivers2.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str4)) {
                    PushLogger.d(intern, StringDecoder.decodeString("").intern());
                } else {
                    PackageManager packageManager5 = context5.getPackageManager();
                    ComponentName componentName5 = new ComponentName(context5, str4);
                    if (packageManager5.getComponentEnabledSetting(componentName5) != 1) {
                        packageManager5.setComponentEnabledSetting(componentName5, 1, 1);
                        PushLogger.d(intern, StringDecoder.decodeString("").intern());
                    } else {
                        PushLogger.d(intern, StringDecoder.decodeString("").intern());
                    }
                }
            }
        } else if (endValue == 0) {
            Context context6 = this.context;
            List<ResolveInfo> queryReceivers3 = queryReceivers(context6);
            if (queryReceivers3 == null || queryReceivers3.size() <= 0) {
                PushLogger.e(intern, StringDecoder.decodeString("").intern());
            } else {
                String str5 = queryReceivers3.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str5)) {
                    PushLogger.d(intern, StringDecoder.decodeString("").intern());
                } else {
                    PackageManager packageManager6 = context6.getPackageManager();
                    ComponentName componentName6 = new ComponentName(context6, str5);
                    if (packageManager6.getComponentEnabledSetting(componentName6) != 0) {
                        packageManager6.setComponentEnabledSetting(componentName6, 0, 1);
                        PushLogger.d(intern, StringDecoder.decodeString("").intern());
                    } else {
                        PushLogger.d(intern, intern2);
                    }
                }
            }
        }
    }

    /**
     * Returns receivers in this package for the primary action, or for the fallback action when
     * the first yields none; a query exception is swallowed and treated as no result, so the list
     * may be null or empty and callers check both.
     */
    private static List<ResolveInfo> queryReceivers(Context context) {
        Intent intent = new Intent(StringDecoder.decodeString("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception unused) {
        }
        // Fall back to the second action when the first finds no receiver
        if (list == null || list.size() <= 0) {
            Intent intent2 = new Intent(StringDecoder.decodeString("").intern());
            intent2.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(intent2, 576);
            } catch (Exception unused2) {
            }
        }
        return list;
    }

    /**
     * Enables the first matching service and returns true only if this call changed its state;
     * returns false when no service is found or it is already enabled (state 1), so repeating the
     * call changes nothing.
     */
    public static boolean enableComponent(Context context) {
        Intent intent = new Intent(StringDecoder.decodeString("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decodeString("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            PushLogger.e(intern, StringDecoder.decodeString("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            PushLogger.d(intern, StringDecoder.decodeString("").intern());
            return true;
        }
        PushLogger.d(intern, StringDecoder.decodeString("").intern());
        return false;
    }

    /**
     * Same pattern as enableComponent for state 2 (disabled): true only when this call switched
     * the service off, false when none is found or it was already disabled.
     */
    public static boolean disableComponent(Context context) {
        Intent intent = new Intent(StringDecoder.decodeString("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decodeString("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            PushLogger.e(intern, StringDecoder.decodeString("").intern());
        } else {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
            if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                packageManager.setComponentEnabledSetting(componentName, 2, 1);
                PushLogger.d(intern, StringDecoder.decodeString("").intern());
                return true;
            }
            PushLogger.d(intern, StringDecoder.decodeString("").intern());
        }
        return false;
    }
}

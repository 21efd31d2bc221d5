/*
 * Builds and periodically uploads a one-line report about the host app and a set of component
 * identifiers. Each run first pulls a remote config map that may switch the task off or change its
 * minimum interval. Both values are kept in instance fields, so later runs reuse them when the
 * fetch returns nothing. It then joins a timestamp, SDK version, app id, package name, version
 * name and version code, each passed through TaskScheduler.stripMarker, and appends the
 * separator-joined values gathered by reflection in collectIdentifiers. The upload happens only
 * when the persisted last-report time is at least intervalMs old.
 */
package com.getui.gtc.schedule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.Config;
import com.getui.gtc.net.HttpReporter;
import com.getui.gtc.request.ConfigRequester;
import com.getui.gtc.data.DataStore;
import com.getui.gtc.data.DataCenter;
import com.getui.gtc.util.log.Logger2;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 应用信息上报任务
 */
public final class AppInfoReportTask implements ScheduledTask {
    /**
     * Only a present config key changes this, so once false it stays false until a later config
     * sets it true again.
     */
    private boolean enabled = true;
    /**
     * Minimum gap between uploads in milliseconds. It defaults to 43,200,000 (12 h) and is
     * replaced by the configured seconds times 1000.
     */
    private long intervalMs = 12 * 3600 * 1000L;// 12小时
    /**
     * Rebuilt on every enabled run, even when the interval check then skips the upload.
     */
    private String report;

    // 通过反射收集各组件的标识信息，失败的组件直接跳过
    private static String collectIdentifiers() {
        // Shared by the blocks below: the first name is invoked statically to obtain an instance,
        // and the second reads the value, either from that instance or statically.
        String valueMethodName = StringDecoder._se_v1("").intern();
        String instanceMethodName = StringDecoder._se_v1("").intern();

        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        // Appended after the header and after each collected value; one trailing copy is removed
        // before returning.
        String d = StringDecoder._se_v1("").intern();
        builder.append(d);
        // Each block is independent. Any Throwable, such as a missing class or method, skips only
        // that value and its separator, so the output has one field per block that succeeded.
        try {
            final int genNum = PushManager.a_4;
            final Class cls = PushManager.class;
            Method method = cls.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object value = method.invoke(null);
            // Unlike the other blocks, this getter takes a Context and is given the provider's
            // context.
            Method method2 = cls.getDeclaredMethod(valueMethodName, Context.class);
            method2.setAccessible(true);
            String value2 = (String) method2.invoke(value, GtcProvider.context());

            // String.valueOf turns a null result into the text null instead of throwing, and a
            // decoded prefix goes before this one value.
            builder.append(StringDecoder._se_v1("").intern().concat(String.valueOf(value2)));
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();
            // The class is looked up by name at runtime, so if it is absent, Class.forName throws
            // and the catch skips the block.
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object instance = method.invoke(null);

            // This block reads its value through its own decoded method name rather than the
            // shared one.
            String methodName = StringDecoder._se_v1("").intern();
            Method valueMethod = clazz.getDeclaredMethod(methodName);
            valueMethod.setAccessible(true);
            // A non-String result raises ClassCastException, which is also caught; a null String
            // is appended as the text null.
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object instance = method.invoke(null);

            Method valueMethod = clazz.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();

            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object instance = method.invoke(null);

            Method valueMethod = clazz.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object instance = method.invoke(null);

            Method valueMethod = clazz.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(instanceMethodName);
            method.setAccessible(true);
            Object instance = method.invoke(null);

            Method valueMethod = clazz.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(instance);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        try {
            String className = StringDecoder._se_v1("").intern();
            Class clazz = Class.forName(className);

            // This last block calls the value getter statically with a null receiver, without
            // fetching an instance first.
            Method valueMethod = clazz.getDeclaredMethod(valueMethodName);
            valueMethod.setAccessible(true);
            String value = (String) valueMethod.invoke(null);
            builder.append(value);
            builder.append(d);
        } catch (Throwable e) {
        }

        String appInfo = builder.toString();
        // Drops one trailing character when the text ends with the separator, e.g. header, sep, a,
        // sep becomes header, sep, a.
        if (appInfo.endsWith(d)) {
            appInfo = appInfo.substring(0, appInfo.length() - 1);
        }
        return appInfo;
    }

    @Override
    public final void run() {
        // 拉取配置
        String intervalKey = StringDecoder._se_v1("").intern();
        String versionCode = "";
        String enabledKey = StringDecoder._se_v1("").intern();
        // Fetched on every run. A null or empty map keeps the current enabled flag and interval.
        Map<String, String> configMap = ConfigRequester.fetchWithFallback(null);

        // 获得最新配置
        if (configMap != null && configMap.size() > 0) {
            // Each key is parsed in its own try, so a bad interval value does not stop the enabled
            // flag from being applied.
            try {
                if (configMap.containsKey(enabledKey)) {
                    // parseBoolean yields false for any text other than true (ignoring case), so a
                    // malformed value disables the task.
                    this.enabled = Boolean.parseBoolean(configMap.get(enabledKey));
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }

            try {
                if (configMap.containsKey(intervalKey)) {
                    // The config value is in seconds, e.g. 3600 becomes 3,600,000 ms. A
                    // non-numeric value throws NumberFormatException and keeps the previous
                    // interval.
                    this.intervalMs = 1000 * Long.parseLong(configMap.get(intervalKey));
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        // Disabled runs return before anything is built or sent.
        if (!enabled) {
            Logger2.warn(StringDecoder._se_v1("").intern());
            return;
        }

        // 获取当前时间
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.CHINA);

        String packageName = GtcProvider.context().getPackageName(); //packageName
        String versionName = "";
        // If the package lookup fails, versionName and versionCode stay empty strings and the
        // report is still built.
        try {
            PackageManager packageManager = GtcProvider.context().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            Logger2.logException(e);
        }

        // 构建应用信息字符串
        String time = TaskScheduler.stripMarker(format.format(new Date()));
        String d = StringDecoder._se_v1("").intern();
        // stripMarker maps null or empty values, such as a null versionName, to an empty string
        // and replaces the marker text inside each field.
        String finalReport = time + d
                + TaskScheduler.stripMarker(Config.sdkVersion) + d
                + TaskScheduler.stripMarker(Config.appId) + d
                + TaskScheduler.stripMarker(GtcProvider.context().getPackageName()) + d
                + TaskScheduler.stripMarker(versionName) + d
                + TaskScheduler.stripMarker(versionCode)
                + StringDecoder._se_v1("").intern();
        finalReport += TaskScheduler.stripMarker(collectIdentifiers());
        report = finalReport;

        try {
            long curMS = System.currentTimeMillis();
            // E.g. with intervalMs at 12 h, a report sent 5 h ago makes this run return without
            // sending.
            long preMS = DataCenter.Holder.getInstance().dataStore.lastAppInfoReportTime;

            if (curMS - preMS < intervalMs) {
                return;
            }

            // Sent with type 302, while DeviceReportTask uses 301. If this throws, the time is not
            // stored, so the next run past the interval tries again.
            HttpReporter.reportWithRetry(report, 302);

            DataStore store = DataCenter.Holder.getInstance().dataStore;
            // The in-memory time is updated only when the write under key 15 succeeds, which keeps
            // it in step with the stored value.
            if (store.putLong(15, curMS)) {
                store.lastAppInfoReportTime = curMS;
            }
        } catch (Exception e) {
            String appinfoTask = StringDecoder._se_v1("").intern();
            Logger2.error(appinfoTask + e.toString());
        }
    }
}

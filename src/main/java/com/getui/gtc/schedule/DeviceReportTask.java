/*
 * Adds a timestamped device record on each run and uploads the whole stored history once the
 * configured interval has passed. Like AppInfoReportTask, it first applies remote config for an
 * enabled flag and an interval in seconds. The history lives in DataStore.savedDeviceInfo as
 * records joined by a separator. It is cleared when its first record is over a week old or it
 * holds more than 300 records, and again after each upload. Each record holds the time, SDK
 * version, app id and the local time zone offset in hours.
 */
package com.getui.gtc.schedule;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.constants.Config;
import com.getui.gtc.net.HttpReporter;
import com.getui.gtc.request.ConfigRequester;
import com.getui.gtc.data.DataStore;
import com.getui.gtc.data.DataCenter;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.util.log.Logger2;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息上报任务
 */
public final class DeviceReportTask implements ScheduledTask {
    private boolean enabled = true;
    /**
     * Default minimum gap of 10,000 ms; config replaces it with seconds times 1000.
     */
    private long intervalMs = 10 * 1000L;// 10秒
    private String report;

    @Override
    public final void run() {

        // 拉取配置
        String intervalKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();
        // A null or empty map keeps the current flag and interval.
        Map<String, String> configMap = ConfigRequester.fetchWithFallback(null);

        // 获得最新配置
        if (configMap != null && configMap.size() > 0) {
            try {
                if (configMap.containsKey(enabledKey)) {
                    this.enabled = Boolean.parseBoolean(configMap.get(enabledKey));
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }

            try {
                if (configMap.containsKey(intervalKey)) {
                    // E.g. a configured 60 gives 60,000 ms; non-numeric text keeps the old value.
                    this.intervalMs = 1000 * Long.parseLong(configMap.get(intervalKey));
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        if (!enabled) {
            Logger2.warn(StringDecoder._se_v1("").intern());
            return;
        }

        // 若暂存的设备信息字符串超过1周或超过300条则执行删除
        final String savedInfo = DataCenter.Holder.getInstance().dataStore.savedDeviceInfo;
        String sep = StringDecoder._se_v1("").intern();
        String dateFormat = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(savedInfo)) {
            try {
                String[] array = savedInfo.split(sep);
                String curPartTime = array[0];
                String time = StringDecoder._se_v1("").intern();
                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
                // The time text is cut at a decoded delimiter and parsed with the same format used
                // below to stamp new records. A parse failure only logs a warning and keeps the
                // history.
                String sdfTime = curPartTime.split(time)[0];
                Date template = format.parse(sdfTime);

                long lastModified = template.getTime();
                // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an int. The array length
                // counts records, so 301 records also trigger the clear.
                if (System.currentTimeMillis() - lastModified > 7 * 24 * 3600 * 1000
                        || array.length > 300) {
                    DataCenter.Holder.getInstance().dataStore.saveDeviceInfo("");
                    Logger2.debug(StringDecoder._se_v1("").intern());
                }
            } catch (Exception e) {
                Logger2.warn(StringDecoder._se_v1("").intern() + e.toString());
            }
        }

        // 获取当前时间
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        String curTime = TaskScheduler.stripMarker(format.format(new Date()));

        // 构建设备信息字符串
        String d = StringDecoder._se_v1("").intern();
        String realInfo = curTime
                + d
                + TaskScheduler.stripMarker(Config.sdkVersion)
                + d
                + TaskScheduler.stripMarker(Config.appId)
                + StringDecoder._se_v1("").intern();

        DimConfigLoader.instance.load();
        // 获取当前时区偏移（小时）
        Calendar calendar = Calendar.getInstance();
        // Standard offset plus daylight offset in ms, divided by 3,600,000. E.g. UTC+8 gives 8.0
        // and UTC+5:30 gives 5.5.
        double timeZoneHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60.0);

        //NumberFormatMaximumFractionDigits
        NumberFormat instance = NumberFormat.getNumberInstance();
        // At most two decimals, so 5.75 stays 5.75 and 8.0 prints as 8. Grouping and the decimal
        // mark follow the default locale.
        instance.setMaximumFractionDigits(2);
        realInfo += TaskScheduler.stripMarker(instance.format(timeZoneHours));

        // 保存本次设备信息，仅保留7天内的信息
        DataStore deviceInfo = DataCenter.Holder.getInstance().dataStore;
        // The new record goes after the existing history, joined by sep. The in-memory field
        // changes only if the write under key 7 succeeds.
        if (!TextUtils.isEmpty(realInfo)) {
            String deviceinfo = deviceInfo.savedDeviceInfo;
            if (!TextUtils.isEmpty(deviceinfo)) {
                realInfo = deviceinfo + sep + realInfo;
            }
            if (deviceInfo.putString(7, realInfo)) {
                deviceInfo.savedDeviceInfo = realInfo;
            }
        }
        // The whole stored history is sent, not just this run's record.
        report = DataCenter.Holder.getInstance().dataStore.savedDeviceInfo;

        try {
            long curMS = System.currentTimeMillis();
            long preMS = DataCenter.Holder.getInstance().dataStore.lastDeviceReportTime;

            // Within the interval, the record stays stored and is sent with later ones.
            if (curMS - preMS < intervalMs) {
                return;
            }

            // Sent with type 301. If this throws, neither the time is stored nor the history
            // cleared, so the next eligible run resends it.
            HttpReporter.reportWithRetry(report, 301);

            DataStore store = DataCenter.Holder.getInstance().dataStore;
            if (store.putLong(6, curMS)) {
                store.lastDeviceReportTime = curMS;
            }

            // 完成上报后删除本地保存的数据
            DataCenter.Holder.getInstance().dataStore.saveDeviceInfo("");
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}

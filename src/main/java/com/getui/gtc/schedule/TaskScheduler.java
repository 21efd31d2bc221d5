/*
 * Holds the two report tasks and schedules each once, 10 seconds after the first call to
 * startScheduling; later calls do nothing. It also provides stripMarker, which the tasks apply to
 * each report field.
 */
package com.getui.gtc.schedule;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

    /**
     * Filled once in the static initializer, and the same task instances keep their config state
     * across runs.
     */
    private static List<ScheduledTask> tasks = new ArrayList<ScheduledTask>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new DeviceReportTask());
        tasks.add(new AppInfoReportTask());
    }

    // 替换字符串中的标记字符
    public static String stripMarker(String s) {
        // Null or empty input becomes an empty string, so callers can pass unchecked values.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        String oldChar = StringDecoder._se_v1("").intern();
        String newChar = StringDecoder._se_v1("").intern();
        if (s.contains(oldChar)) {
            s = s.replace(oldChar, newChar);
        }
        return s;
    }

    public static void startScheduling() {
        // 任务已启动
        if (started.getAndSet(true)) {
            return;
        }

        for (ScheduledTask task : tasks) {
            //NOTICE：默认10秒延时后开始执行任务
            ScheduleQueue.getInstance().addSchedule(task, 10 * 1000);
        }
    }
}

/*
 * Runs a callback once after a delay by using a system alarm that delivers a broadcast. start()
 * registers a private receiver, records a log tag and schedules an exact one-shot broadcast alarm.
 * When the matching broadcast arrives, the receiver marks the timer ready, unregisters itself and
 * runs the callback. cancel() drops any pending alarm and resets the same state. The ready flag
 * stops a second alarm from starting while one is pending.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private Context context;
    private AlarmReceiver receiver;
    private AlarmManager alarmManager;

    private Runnable callback; //需要保证Runnable.run()是非耗时的
    private long delayMillis;
    private String timeTag;
    /**
     * True when no alarm is pending. start() sets it to false, and it becomes true again only when
     * the broadcast is received or cancel() is called.
     */
    private boolean ready;
    private int alarmType;
    private PendingIntent pendingIntent;

    public AlarmTimer(Context context, Runnable runnable, long delayMillis) {
        this(context, runnable, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable runnable, long delayMillis, boolean wakeup) {
        // The timer keeps the application context rather than the passed-in one, so the long-lived
        // receiver registration does not hold the caller's component.
        this.context = context.getApplicationContext();
        this.callback = runnable;
        this.delayMillis = delayMillis;
        // RTC_WAKEUP wakes a sleeping device when the alarm is due, while RTC waits until the
        // device is next awake.
        if (wakeup) {
            this.alarmType = AlarmManager.RTC_WAKEUP;
        } else {
            this.alarmType = AlarmManager.RTC;
        }
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timeTag);
                // The timer is reset and unregistered before the callback runs, so the callback
                // can call start() again to re-arm it.
                ready = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public boolean start() {
        // For example, a second start() before the first alarm fires returns false and leaves the
        // first alarm in place.
        if (!ready) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        ready = false;
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(StringDecoder._se_v1("").intern()));
        // The start time in milliseconds, used only to match log lines from start, fire and
        // cancel.
        timeTag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The trigger time is absolute wall-clock time, so a delay of 60000 fires about one minute
        // from now. This call can fire even while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timeTag);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only if one is pending. The unregister and reset steps always
        // run, so calling cancel() repeatedly is harmless.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timeTag);
            alarmManager.cancel(pendingIntent);
        }
        unregisterReceiver();
        ready = true;
    }
}

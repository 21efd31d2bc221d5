/*
 * Decides on a fixed timer whether to run CheckActions. Each run refreshes the dispatcher settings
 * and stores the current network state in PushConfig. The actions run only when the network, the
 * SDK and push are all enabled, the client is not online, the time is outside quiet hours and the
 * state has expired; the task then books itself 30 minutes out, and 20 minutes out when any of
 * these fails. Runs that come less than 2.5 s apart raise a shared counter, and too many of them
 * close to the last reset replace the instance id and reset the stored config. Other code can
 * bring the next run forward through scheduleAfter.
 */
package com.igexin.push.scheduler.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.util.log.LogUtil;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.CheckActions;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.ConfigStore$16;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;

public final class PeriodicCheckTask extends ScheduledTask {
  public static final int TASK_ID = -2147483641;
  
  private static final String TAG = "";
  
  private static PeriodicCheckTask instance;
  
  private long lastRunTime;
  
  public long lastResetElapsed;
  
  private PeriodicCheckTask() {
    // The first run comes 1,200,000 ms (20 minutes) after construction.
    super(1200000L, (byte)0);
    periodic = true;
    // The wall clock spaces runs apart; elapsedRealtime times the reset window and does not move
    // when the wall clock is changed.
    this.lastRunTime = System.currentTimeMillis();
    this.lastResetElapsed = SystemClock.elapsedRealtime();
  }
  
  private void setLastResetElapsed(long time) {
    this.lastResetElapsed = time;
  }
  
  @Override
  public final void prepare() {}
  
  @Override
  public final int getTaskId() {
    return TASK_ID;
  }
  
  @Override
  public final void afterExecute() {
    super.afterExecute();
  }
  
  private void scheduleWithConfiguredDelay() {
    scheduleAfter(PushConfig.checkDelay);
  }
  
  /**
   * Public so other tasks can pull the next run forward; PollingTimerTask calls it with 100 ms.
   */
  public final void scheduleAfter(long delay) {
    LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(delay)));
    schedule(delay, TimeUnit.MILLISECONDS);
  }
  
  @Override
  public final void execute() {
    PushMessageDispatcher.getInstance();
    PushMessageDispatcher.initSettings();
    boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
    boolean expired = PushEnvChecker.isExpired();
    // The fresh network state is written back to PushConfig before the test, so other readers see
    // this run's value.
    PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected();
    boolean sdkEnabled = PushConfig.sdkEnabled;
    boolean online = PushConfig.online;
    boolean pushEnabled = PushConfig.pushEnabled;
    LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.networkAvailable)
        .append(StringDecoder._se_v1("").intern()).append(PushConfig.online)
        .append(StringDecoder._se_v1("").intern()).append(PushConfig.sdkEnabled)
        .append(StringDecoder._se_v1("").intern()).append(PushConfig.pushEnabled)
        .append(StringDecoder._se_v1("").intern()).append(inQuietHours)
        .append(StringDecoder._se_v1("").intern()).append(expired).toString());
    if (PushConfig.networkAvailable && PushConfig.sdkEnabled && PushConfig.pushEnabled && !PushConfig.online && !inQuietHours && expired) {
      if (!PushEnvChecker.isPastCutoffDate() && PushConfig.clientId == 0L) {
        // Before the cutoff date and with no client id, the task retries in 900,000 ms (15
        // minutes) and neither counts the run nor runs the actions.
        schedule(900000L, TimeUnit.MILLISECONDS);
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        return;
      } 
      LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
      // For example, runs at t and t+2,000 ms raise the count, while a run at t+3,000 ms does not;
      // slower runs never lower it.
      if (System.currentTimeMillis() - this.lastRunTime < 2500L)
        PushConfig.rapidCheckCount++; 
      // Too many runs in quick succession: regenerate the instance id and reset the stored config
      if (PushConfig.rapidCheckCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastResetElapsed) < 72000.0D) {
        // 72000.0 ms is 72 s. For example, a 31st rapid run 60 s after the last reset triggers
        // this block, but one at 80 s does not and the count keeps growing.
        ConfigStore.getInstance();
        long clientId = PushConfig.clientId;
        LogUtil.log(ConfigStore.logPrefix + StringDecoder._se_v1("").intern() + PushConfig.clientId);
        // The device id is cleared before the instance id is generated, and the background
        // ConfigStore$16 task receives PushConfig.deviceId as it stands after generation.
        PushConfig.deviceId = null;
        ConfigStore.generateInstanceId();
        ConfigStore configStore = ConfigStore.getInstance();
        String instanceId = PushConfig.deviceId;
        TaskExecutor.getInstance().addTask(new ConfigStore$16(configStore, instanceId), false, true);
        ConfigStore.getInstance().resetAndSave();
        PushConfig.rapidCheckCount = 0;
        // This restarts the 72 s window; getInstance returns this same object when the task was
        // created through it.
        getInstance().lastResetElapsed = SystemClock.elapsedRealtime();
      } 
      // Only runs that reach this path move lastRunTime, so the 2.5 s spacing is measured between
      // such runs.
      this.lastRunTime = System.currentTimeMillis();
      CheckActions.prepare();
      CheckActions.perform();
      // 1,800,000 ms is 30 minutes.
      schedule(1800000L, TimeUnit.MILLISECONDS);
      return;
    } 
    LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
    // Any failed condition defers the next check by 20 minutes.
    schedule(1200000L, TimeUnit.MILLISECONDS);
  }
  
  /**
   * Synchronized, so concurrent first calls still get one shared instance.
   */
  public static synchronized PeriodicCheckTask getInstance() {
    if (instance == null)
      instance = new PeriodicCheckTask(); 
    return instance;
  }
}

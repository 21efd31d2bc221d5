/*
 * Polls on a fixed interval and, when the client is offline but could connect, hurries the
 * periodic check. The single instance lives in Holder. start adds the task to TaskExecutor only
 * once, guarded by the started flag, and every call books a poll after pollingInterval. Each poll
 * books the next one first. Then, if the client is offline with network, SDK and push enabled,
 * outside quiet hours and expired, it switches the delay policy to a reconnect provider and has
 * PeriodicCheckTask run after 100 ms.
 */
package com.igexin.push.scheduler.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.util.log.LogUtil;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.DelayPolicy;
import com.igexin.push.task.DelayProvider;
import com.igexin.push.task.ReconnectDelayProvider;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends ScheduledTask {
  public static final int TASK_ID = 20160629;
  
  public static final long ONE_WEEK_MS = 604800000L;
  
  private static final String TAG = "PollingTimerTask";
  
  /**
   * Copied from SdkConfig when the instance is built, so later config changes do not reach this
   * task.
   */
  private long pollingInterval = com.igexin.push.config.SdkConfig.pollingInterval;
  
  private AtomicBoolean started = new AtomicBoolean(false);
  
  public PollingTimerTask() {
    // The default delay is one week (604,800,000 ms); start and execute replace it with
    // pollingInterval.
    super(ONE_WEEK_MS, (byte)0);
    periodic = true;
  }
  
  private void schedule(long delay) {
    schedule(delay, TimeUnit.MILLISECONDS);
  }
  
  private static PollingTimerTask holderInstance() {
    return Holder.getInstance();
  }
  
  @Override
  public final int getTaskId() {
    return TASK_ID;
  }
  
  public final void start() {
    // The flag keeps repeated start calls from adding the task to the executor again, while the
    // booking below still runs on every call.
    if (!this.started.get()) {
      TaskExecutor.getInstance().addTask(this, false, true);
      this.started.set(true);
    } 
    schedule(this.pollingInterval);
  }
  
  @Override
  public final void execute() {
    // Booking comes first, so the next poll is set even when the checks below do nothing.
    schedule(this.pollingInterval, TimeUnit.MILLISECONDS);
    boolean quietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
    if (!PushConfig.online)
      if (PushConfig.networkAvailable && PushConfig.sdkEnabled && PushConfig.pushEnabled && !quietHours && PushEnvChecker.isExpired()) {
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        DelayPolicy policy = DelayPolicy.Holder.getInstance();
        // Switch to the reconnect delay provider unless it is already in use
        if (policy.enabled) {
          // The provider is swapped only when the policy is enabled and already has a provider; a
          // null provider is left as it is.
          DelayProvider provider = policy.delayProvider;
          if (provider != null && !(provider instanceof ReconnectDelayProvider))
            policy.delayProvider = new ReconnectDelayProvider(); 
        } 
        // This shared delay also feeds the periodic task's configured-delay scheduling, so it
        // stays at 100 ms until something else changes it.
        PushConfig.checkDelay = 100L;
        PeriodicCheckTask.getInstance().scheduleAfter(PushConfig.checkDelay);
      }  
  }
  
  public final void scheduleWeekly() {
    // Pushes the next poll one week out, replacing the polling interval for that run.
    schedule(ONE_WEEK_MS, TimeUnit.MILLISECONDS);
  }
  
  public static final class Holder {
    /**
     * Holder is initialised on first access, which gives a lazily built single instance without
     * locking.
     */
    private static final PollingTimerTask INSTANCE = new PollingTimerTask();
    
    private Holder() {}
    
    public static PollingTimerTask getInstance() {
      return INSTANCE;
    }
  }
}

/*
 * Runs a repeating check whose delay comes from IntervalManager. Each run refreshes the dispatcher
 * settings and stamps PushConfig.lastCheckTime. When PushConfig.online is set, it asks the
 * dispatcher to check messages; otherwise it logs and reschedules. After each run, afterExecute
 * books the next run unless the task was cancelled. Because every booking reads the interval
 * again, a changed interval takes effect on the next run.
 */
package com.igexin.push.scheduler.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.util.log.LogUtil;
import com.igexin.push.core.IntervalManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushMessageDispatcher;

import java.util.concurrent.TimeUnit;

public final class CheckTask extends ScheduledTask {
  public static final int TASK_ID = -2147483642;
  
  private static final String TAG = "";
  
  private static CheckTask instance;
  
  public CheckTask() {
    // Only the first delay is fixed here; each later delay is read again through reschedule.
    super(IntervalManager.getInstance().getInterval(), (byte)0);
    periodic = true;
  }
  
  @Override
  public final void prepare() {}
  
  @Override
  public final int getTaskId() {
    return TASK_ID;
  }
  
  @Override
  public final void execute() {
    PushMessageDispatcher.getInstance();
    PushMessageDispatcher.initSettings();
    // The stamp is set before the online test, so offline runs update it too.
    PushConfig.lastCheckTime = System.currentTimeMillis();
    if (PushConfig.online) {
      System.currentTimeMillis();
      LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
      PushMessageDispatcher.getInstance();
      PushMessageDispatcher.checkMessage();
      // The online path returns without rescheduling here and relies on afterExecute to book the
      // next run.
      return;
    } 
    LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
    reschedule();
  }
  
  @Override
  public final void afterExecute() {
    super.afterExecute();
    // A cancelled task is not booked again.
    if (!cancelled)
      reschedule(); 
  }
  
  public final void reschedule() {
    schedule(IntervalManager.getInstance().getInterval(), TimeUnit.MILLISECONDS);
  }
  
  private static void doNothing() {}
  
  public static CheckTask getInstance() {
    // Created on the first call and reused by every later call.
    if (instance == null)
      instance = new CheckTask(); 
    return instance;
  }
}

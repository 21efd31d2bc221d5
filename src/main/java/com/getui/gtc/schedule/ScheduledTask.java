package com.getui.gtc.schedule;

/**
 * 由 TaskScheduler 延时执行的上报任务
 */
public interface ScheduledTask extends Runnable {
}

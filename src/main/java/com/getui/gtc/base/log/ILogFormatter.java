/*
 * Sits between controller and destination; unlike the destination it still receives the Throwable.
 */
package com.getui.gtc.base.log;

/**
 * 日志格式化，格式化后交给输出目标
 */
public interface ILogFormatter {
    void log(int priority, String tag, String message, Throwable t);
}

/*
 * Final sink that receives an already formatted message with its priority and tag.
 */
package com.getui.gtc.base.log;

/**
 * 日志输出目标
 */
public interface ILogDestination {
    void log(int priority, String tag, String message);
}

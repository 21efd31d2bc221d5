/*
 * Logger checks isLoggable first and calls log only when it returns true.
 */
package com.getui.gtc.base.log;

/**
 * 日志开关，决定一条日志是否输出并交给格式化
 */
public interface ILogController {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String msg, Throwable tr);
}

/*
 * Sends each message down two independent paths: logcat through SimpleLogFormatter while
 * logcatEnable is true, and the file path, present only when built with a non-null Context, where
 * ConfigLogController decides per message before formatting. The setters change the formatters,
 * controller and destination in place, so they affect only later messages.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.controller.ConfigLogController;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.formatter.PidLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * 日志器：输出到 logcat（setLogcatEnable 控制），并在配置开关打开时（ConfigLogController）
 * 经 PidLogFormatter 写入加密日志文件（FileLogDestination）
 */
public class Logger {
    // 调用栈中从格式化方法到调用者的层数（不含 setStackOffset 加上的封装层）
    private static final int LOGCAT_STACK_DEPTH = 5;
    /**
     * On the file path the controller's log call adds one frame before the formatter, hence 6 here
     * against 5 for logcat.
     */
    private static final int FILE_STACK_DEPTH = 6;

    private final SimpleLogFormatter logcatFormatter = new SimpleLogFormatter();
    private FileLogDestination fileDestination;
    private PidLogFormatter fileFormatter;
    private ConfigLogController fileController;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        // Without a context only logcat output exists, and the file-related setters then do
        // nothing.
        if (context != null) {
            fileDestination = new FileLogDestination(context);
            fileFormatter = new PidLogFormatter(context, fileDestination);
            fileController = new ConfigLogController(context, fileFormatter);
        }
        // Applies the base stack depths to both formatters.
        setStackOffset(0);
    }

    public void setGlobalTag(String tag) {
        logcatFormatter.tag = tag;
        if (fileFormatter != null) {
            fileFormatter.tag = tag;
        }
    }

    /** 文件日志开关在配置文件中的键 */
    public void setFileEnableProperty(String property) {
        if (fileController != null) {
            fileController.loadConfig(property);
        }
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null) {
            // Appends to the current name on every call, e.g. suffix "_a" given twice adds "_a_a";
            // the file stays in the same directory.
            fileDestination.fileName = fileDestination.fileName + suffix;
            fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
        }
    }

    public void setLogcatEnable(boolean enable) {
        this.logcatEnable = enable;
    }

    public void setStackOffset(int offset) {
        // offset counts extra wrapper frames around Logger, e.g. offset 1 gives depths 6 for
        // logcat and 7 for the file.
        logcatFormatter.stackDepth = LOGCAT_STACK_DEPTH + offset;
        if (fileFormatter != null) {
            fileFormatter.stackDepth = FILE_STACK_DEPTH + offset;
        }
    }

    public void d(String msg) {
        println(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        println(Log.WARN, msg, null);
    }

    public void w(Throwable t) {
        // Throwable-only calls pass a null message, so the formatter gets the throwable alone.
        println(Log.WARN, null, t);
    }

    public void e(String msg) {
        println(Log.ERROR, msg, null);
    }

    public void e(Throwable t) {
        println(Log.ERROR, null, t);
    }

    public void e(String msg, Throwable t) {
        println(Log.ERROR, msg, t);
    }

    private void println(int priority, String msg, Throwable t) {
        if (logcatEnable) {
            // A null tag is passed; the global tag is held on the formatters instead.
            logcatFormatter.log(priority, null, msg, t);
        }
        // Logcat and file output are decided separately, so one message may go to either, both or
        // neither.
        if (fileController != null && fileController.isLoggable(priority, null)) {
            fileController.log(priority, null, msg, t);
        }
    }
}

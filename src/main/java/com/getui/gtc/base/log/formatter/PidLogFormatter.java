/*
 * Builds one text line per log call from a per-call timestamp, the process id and name, a level
 * label, a class-and-method tag and the formatted message, then passes it to a wrapped
 * destination. The process name is looked up once at construction. Caller details come from
 * indexing the current thread's stack at stackDepth. Any failed lookup yields an empty or default
 * part instead of an exception.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PidLogFormatter implements ILogFormatter {

    private ILogDestination destination;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    private String processName = "";
    public String tag = "";
    /**
     * Index into the current thread's stack trace; an index past its end makes the method tag and
     * line location empty.
     */
    public int stackDepth = 8;

    public PidLogFormatter(Context context, ILogDestination destination) {
        this.destination = com.getui.gtc.base.log.wrapper.DestinationWrapper.wrap(destination);
        processName = getProcessName(context.getApplicationContext());
    }

    @Override
    public final void log(int level, String tag, String message, Throwable t) {
        // Cloning gives each call its own copy, because SimpleDateFormat holds mutable state and
        // is not thread-safe.
        StringBuilder builder = new StringBuilder().append(((SimpleDateFormat) dateFormat.clone()).format(new Date())).append(StringDecoder._se_v1("").intern()).append(Process.myPid())
                .append(StringDecoder._se_v1("").intern()).append(processName)
                .append(StringDecoder._se_v1("").intern()).append(toFormatString(level))
                .append(StringDecoder._se_v1("").intern());

        String tagString = buildMethodTag();
        // The tag argument wins; the field is used only when the argument is null or empty.
        String prefix = TextUtils.isEmpty(tag) ? this.tag : tag;
        if (!TextUtils.isEmpty(prefix)) tagString = prefix + StringDecoder._se_v1("").intern() + tagString;

        String line = builder.append(tagString).append(StringDecoder._se_v1("").intern())
                .append(formatMessage(message, t)).toString();
        if (!line.endsWith(StringDecoder._se_v1("").intern())) line += StringDecoder._se_v1("").intern();

        // The destination gets the caller's original tag argument, not the fallback or the method
        // tag, which are already inside line.
        destination.log(level, tag, line);
    }

    /**
     * Levels 1 to 5 each get their own label; any other value, including 0 or a negative, gets the
     * default one.
     */
    private static String toFormatString(int priority) {
        switch (priority) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            default:
                return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Matches this pid against the running app processes; a null manager, a null process list or
     * any thrown error keeps the default name.
     */
    private static String getProcessName(Context context) {
        String name = StringDecoder._se_v1("").intern();
        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : appProcesses)
                    if (process.pid == pid) {
                        name = process.processName;
                        break;
                    }
            }
        } catch (Throwable t) {
            // ignored
        }
        return name;
    }

    /**
     * Keeps the part of the class name after the last StringDecoder marker, plus the method name;
     * with no marker, lastIndexOf gives -1 and the +1 keeps the whole name.
     */
    private String buildMethodTag() {
        String line = "";
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
            line = String.format(StringDecoder._se_v1("").intern(),
                    element.getClassName().substring(element.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), element.getMethodName());
        } catch (Throwable t) {
            // ignored
        }
        return line;
    }

    /**
     * Reached through formatMessage, one call deeper than buildMethodTag, so the same stackDepth
     * points one frame nearer to log.
     */
    private String buildLineLocation() {
        String line = "";
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
            line = String.format(StringDecoder._se_v1("").intern(), element.getClassName().substring(element.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), element.getLineNumber());
        } catch (Throwable t) {
            // ignored
        }
        return line;
    }

    /**
     * A throwable's trace is appended to the message, or used alone when the message is null; an
     * empty result becomes a default string before trimming.
     */
    private String formatMessage(String msg, Throwable t) {
        if (t != null && msg != null) {
            msg += StringDecoder._se_v1("").intern() + getStackTraceString(t);
        }
        if (t != null && msg == null) {
            msg = getStackTraceString(t);
        }
        if (TextUtils.isEmpty(msg)) msg = StringDecoder._se_v1("").intern();
        msg = msg.trim();

        //格式化json
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable j) {
                //ignore
            }
        }
        // This check sees the object step's output, so text changed there is tested again.
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable j) {
                //ignore
            }
        }

        String lineLocation = buildLineLocation();
        // The line location is added only when there is no throwable; otherwise the text ends with
        // the printed trace.
        return t == null ? msg + StringDecoder._se_v1("").intern() + lineLocation : msg;
    }

    private static String getStackTraceString(Throwable t) {
        if (t == null) return "";
        // walks the cause chain without using it; the given throwable is printed
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
        }

        // The writer is created without auto-flush, so the flush is what moves the trace into the
        // buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos, false);
        t.printStackTrace(pw);
        pw.flush();
        return baos.toString();
    }

}

/*
 * Formats a log call into a tag and a message for a wrapped destination, with no timestamp or
 * process details. The tag joins the caller's or fallback tag with the class and method found at
 * stackDepth in the current stack. The message gets any stack trace appended and JSON
 * pretty-printed. Without a throwable, it also gets the caller's line location.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

    /**
     * Defaults to a DefaultLogDestination when the no-argument constructor is used; it is always
     * stored wrapped.
     */
    private ILogDestination destination;
    public String tag = "";
    public int stackDepth = 8;

    public SimpleLogFormatter() {
        this(new com.getui.gtc.base.log.destination.DefaultLogDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = com.getui.gtc.base.log.wrapper.DestinationWrapper.wrap(destination);
    }

    @Override
    public final void log(int level, String tag, String message, Throwable t) {
        String tagString = buildMethodTag();
        // Unlike PidLogFormatter, the resolved tag is folded into tagString, and that string, not
        // the raw argument, goes to the destination.
        if (TextUtils.isEmpty(tag)) tag = this.tag;
        if (!TextUtils.isEmpty(tag)) tagString = tag + StringDecoder._se_v1("").intern() + tagString;

        String msg = formatMessage(message, t);
        destination.log(level, tagString, msg);
    }

    private String buildMethodTag() {
        String line = "";
        try {
            // An index past the end of the stack throws; the error is caught and the method tag is
            // left empty.
            StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
            line = String.format(StringDecoder._se_v1("").intern(),
                    element.getClassName().substring(element.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), element.getMethodName());
        } catch (Throwable t) {
            // ignored
        }
        return line;
    }

    private String buildLineLocation() {
        String line = "";
        try {
            // Sits one call deeper than buildMethodTag, so the same stackDepth lands one frame
            // nearer to log.
            StackTraceElement element = Thread.currentThread().getStackTrace()[stackDepth];
            line = String.format(StringDecoder._se_v1("").intern(), element.getClassName().substring(element.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), element.getLineNumber());
        } catch (Throwable t) {
            // ignored
        }
        return line;
    }

    private String formatMessage(String msg, Throwable t) {
        if (t != null && msg != null) {
            msg += StringDecoder._se_v1("").intern() + getStackTraceString(t);
        }
        if (t != null && msg == null) {
            msg = getStackTraceString(t);
        }
        // Null or empty input with no throwable becomes a default string, so trim and the JSON
        // checks never see null.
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
        // Runs on the object step's output; both steps leave the text unchanged when parsing
        // fails.
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable j) {
                //ignore
            }
        }

        String lineLocation = buildLineLocation();
        return t == null ? msg + StringDecoder._se_v1("").intern() + lineLocation : msg;
    }

    private static String getStackTraceString(Throwable t) {
        if (t == null) return "";
        // walks the cause chain without using it; the given throwable is printed
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos, false);
        // The writer has no auto-flush, so the flush is what moves the trace into the buffer.
        t.printStackTrace(pw);
        pw.flush();
        return baos.toString();
    }

}

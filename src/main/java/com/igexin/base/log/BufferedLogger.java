/*
 * Collects log lines in memory while enabled and, on construction, registers itself with the
 * shared FlushScheduler, whose background pass later drains the buffer into filePath. The
 * scheduler reads the public fields key, filePath, maxBufferSize, flushIntervalMs and
 * lastFlushTime to decide when and where to write, and a null filePath makes every flush fail.
 */
package com.igexin.base.log;

import android.os.SystemClock;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BufferedLogger implements Logger2 {
    /**
     * A CopyOnWriteArrayList lets log() append from any thread while the scheduler thread removes
     * lines from the front.
     */
    public final List<String> buffer = new CopyOnWriteArrayList();
    public String key;
    public long flushIntervalMs = 30000;
    public long lastFlushTime = SystemClock.elapsedRealtime();
    public int maxBufferSize = 10;
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    public String filePath;
    private final Pattern pathPattern = Pattern.compile(H3fbe2a2e._se_v1("").intern());

    /**
     * The first construction also creates the scheduler and starts its timer, and the contains
     * check keeps a logger from being registered twice.
     */
    public BufferedLogger() {
        FlushScheduler instance = FlushScheduler.getInstance();
        if (!instance.pendingLoggers.contains(this)) {
            instance.pendingLoggers.add(this);
        }
    }

    /**
     * When the pattern matches, group 2 of the match is used as a SimpleDateFormat pattern, and
     * the first match of the second regex is replaced with the current date. Any failure, such as
     * a bad date pattern or a null path, is printed and the path is returned unchanged.
     */
    public final String resolvePath(String path) {
        try {
            Matcher matcher = this.pathPattern.matcher(path);
            if (matcher.find()) {
                path = path.replaceFirst(H3fbe2a2e._se_v1("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return path;
    }

    @Override
    public final void enableLog(boolean on) {
        this.enabled.set(on);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled.get();
    }

    /**
     * Lines logged while disabled are dropped, not queued.
     */
    @Override
    public final void log(String line) {
        if (isEnabled()) {
            this.buffer.add(line);
        }
    }
}

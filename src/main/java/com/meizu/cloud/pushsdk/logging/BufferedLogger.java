/*
 * Buffers log entries in memory and writes them in batches, through LogFileWriter, to files under
 * a log directory. Each log method echoes to Logcat when debug is on, then under the buffer's lock
 * arms a delayed flush if the buffer was empty, appends a stamped entry, and flushes once the
 * buffer reaches its size limit. flush moves the pending entries into a local copy under the lock
 * and cancels the timer. It then writes the copy on a single-thread executor or on the calling
 * thread.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushsdk.executor.NamedThreadFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements LogApi {

    /**
     * Every LogEntry here is built inside synchronized(buffer), so calls to this formatter are
     * serialized by the buffer lock.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(H3fbe2a2e._se_v1("").intern());
    /**
     * Its own monitor is also the lock the log methods and flush take, so the size checks, add and
     * drain do not interleave.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Carries the delayed flush timer; flush clears all of its callbacks to cancel that timer.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LogFileWriter fileWriter = new LogFileWriter();
    /**
     * Read once at construction and stamped into every entry.
     */
    private final String processId = String.valueOf(android.os.Process.myPid());
    private ThreadPoolExecutor executor;

    private String logDir;
    /**
     * With 60, scheduleFlush posts the timer for 60 * 1000 = 60000 ms.
     */
    private long flushDelaySeconds = 60;
    /**
     * With 10, the tenth buffered entry triggers an asynchronous flush.
     */
    private int maxBufferSize = 10;
    private boolean debugEnabled = false;

    public BufferedLogger() {
        // Default directory; LoggerFacade.start replaces it through setLogDir.
        logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + H3fbe2a2e._se_v1("").intern();
        // One thread and an unbounded queue, so queued flushes run one at a time in the order
        // submitted; the idle thread exits after 30 seconds.
        executor = new ThreadPoolExecutor(1, 1, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory().setName(H3fbe2a2e._se_v1("").intern()).build());
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void logThrowable(String tag, String line, Throwable tr) {
        if (debugEnabled) {
            Log.e(tag, line, tr);
        }
        // scheduleFlush runs before addEntry because it tests for an empty buffer; only the first
        // entry of a batch arms the timer.
        synchronized (buffer) {
            scheduleFlush();
            // The stored message is the line, a fixed separator and the full stack trace text.
            addEntry(new LogEntry(H3fbe2a2e._se_v1("").intern(), tag, line + H3fbe2a2e._se_v1("").intern() + Log.getStackTraceString(tr)));
            flushIfFull();
        }
    }

    @Override
    public void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
        synchronized (buffer) {
            scheduleFlush();
            addEntry(new LogEntry(H3fbe2a2e._se_v1("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
        synchronized (buffer) {
            scheduleFlush();
            addEntry(new LogEntry(H3fbe2a2e._se_v1("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void logError(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
        synchronized (buffer) {
            scheduleFlush();
            addEntry(new LogEntry(H3fbe2a2e._se_v1("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void logWarn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
        synchronized (buffer) {
            scheduleFlush();
            addEntry(new LogEntry(H3fbe2a2e._se_v1("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        Runnable writeEntries = new Runnable() {
            @Override
            public void run() {
                List<LogEntry> copy;
                // Take the pending entries under the lock; write them outside it.
                synchronized (buffer) {
                    // Cancels the pending timer, because this flush already takes its entries; the
                    // next first entry arms a new one.
                    mainHandler.removeCallbacksAndMessages(null);

                    copy = new ArrayList<LogEntry>(buffer);
                    buffer.clear();
                }

                // The file is opened and closed for each flush, and errors are swallowed, so if
                // writing fails the copied entries are lost.
                try {
                    fileWriter.open(logDir);
                    for (LogEntry entry : copy) {
                        fileWriter.writeRecord(entry.line, entry.tag, entry.message);
                    }
                }
                catch (Exception x) {
                }
                finally {
                    try {
                        fileWriter.close();
                    }
                    catch (Exception e) {
                    }
                }

            }
        };

        // Without async, or with no executor, the write runs on the caller's thread and blocks it.
        if (async && executor != null) {
            executor.execute(writeEntries);
        } else {
            writeEntries.run();
        }
    }

    private void scheduleFlush() {
        // Example: the buffer is empty and an entry is arriving, so a flush(true) is posted to the
        // main looper for 60000 ms later.
        if (buffer.size() == 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(true);
                }
            }, flushDelaySeconds * 1000);
        }
    }

    private void flushIfFull() {
        // Uses equality, so it fires when an add brings the count to exactly maxBufferSize.
        if (buffer.size() == maxBufferSize) {
            flush(true);
        }
    }

    /**
     * Inner class, because its constructor reads the outer formatter and process id.
     */
    public class LogEntry {
        public final String line;
        public final String tag;
        public final String message;

        public LogEntry(String level, String tag, String message) {
            // Builds the prefix from the formatted time, a separator, the pid, the current thread
            // id, another separator and the level.
            line = dateFormat.format(new Date()) + H3fbe2a2e._se_v1("").intern() + processId + "" + Thread.currentThread().getId() + H3fbe2a2e._se_v1("").intern() + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Failures from add are reported to Logcat instead of reaching the caller.
     */
    private void addEntry(LogEntry le) {
        try {
            buffer.add(le);
        } catch (Exception x) {
            String errorMessage = H3fbe2a2e._se_v1("").intern() + x.getMessage();
            Log.e(H3fbe2a2e._se_v1("").intern(), errorMessage);
        }
    }

}

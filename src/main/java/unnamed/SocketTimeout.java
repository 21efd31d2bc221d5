/*
 * Runs sink and source operations under a timer on one shared watchdog thread. watch schedules
 * timedOut to fire after the timeout or at the deadline, whichever is sooner, then runs the
 * operation on the calling thread and cancels the timer when it ends. If the timer fired, the
 * operation's outcome becomes the exception from newTimeoutException, even when it returned
 * normally. sink and source wrap every call this way and report this object as their timeout.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A timeout kept by a watchdog thread: when an operation runs past it, timedOut() is called (a socket closes
 * itself there, which ends the blocked call), and the operation then throws newTimeoutException.
 */
public class SocketTimeout extends Timeout {
    /**
     * One thread serves every instance, so a slow timedOut delays the timers of others; as a
     * daemon it does not keep the process running.
     */
    static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SocketTimeout watchdog");
        thread.setDaemon(true);
        return thread;
    });

    /** Called on the watchdog thread when the operation ran past the timeout. */
    public void timedOut() {
    }

    /**
     * The cause, when given, is the IOException the operation threw after the watchdog fired.
     */
    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    interface Operation<T> {
        T run() throws IOException;
    }

    <T> T watch(Operation<T> operation) throws IOException {
        // Timeout 5 s with a deadline 2 s away waits 2 s; timeout 0 with a deadline 3 s away waits
        // 3 s.
        long waitNanos = timeoutNanos;
        if (hasDeadline) {
            long untilDeadline = deadlineNanoTime - System.nanoTime();
            waitNanos = waitNanos == 0 ? untilDeadline : Math.min(waitNanos, untilDeadline);
        }
        // With neither a timeout nor a deadline the operation runs unwatched.
        if (waitNanos == 0 && !hasDeadline) {
            return operation.run();
        }
        // Set on the watchdog thread and read on the caller's thread, hence atomic.
        final AtomicBoolean fired = new AtomicBoolean();
        ScheduledFuture<?> task = WATCHDOG.schedule(() -> {
            fired.set(true);
            timedOut();
        }, Math.max(waitNanos, 0), TimeUnit.NANOSECONDS);
        try {
            T result = operation.run();
            // cancel(false) does not interrupt a timedOut already running.
            task.cancel(false);
            if (fired.get()) throw newTimeoutException(null);
            return result;
        } catch (IOException e) {
            task.cancel(false);
            // An IOException after the watchdog fired becomes a timeout with it as cause;
            // otherwise it is rethrown unchanged.
            throw fired.get() ? newTimeoutException(e) : e;
        }
    }

    /**
     * Every write, flush and close is watched on its own, so each gets the full timeout.
     */
    public OutputSink sink(final OutputSink sink) {
        return new OutputSink() {
            @Override
            public void write(okio.a source, long byteCount) throws IOException {
                watch(() -> {
                    sink.write(source, byteCount);
                    return null;
                });
            }

            @Override
            public void flush() throws IOException {
                watch(() -> {
                    sink.flush();
                    return null;
                });
            }

            @Override
            public void close() throws IOException {
                watch(() -> {
                    sink.close();
                    return null;
                });
            }

            @Override
            public Timeout timeout() {
                return SocketTimeout.this;
            }

            @Override
            public String toString() {
                return "SocketTimeout.sink(" + sink + ")";
            }
        };
    }

    /**
     * Each read and close of the wrapped source is watched on its own.
     */
    public InputSource source(final InputSource source) {
        return new InputSource() {
            @Override
            public long read(okio.a sink, long byteCount) throws IOException {
                return watch(() -> source.read(sink, byteCount));
            }

            @Override
            public void close() throws IOException {
                watch(() -> {
                    source.close();
                    return null;
                });
            }

            @Override
            public Timeout timeout() {
                return SocketTimeout.this;
            }

            @Override
            public String toString() {
                return "SocketTimeout.source(" + source + ")";
            }
        };
    }
}

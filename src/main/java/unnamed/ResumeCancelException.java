/*
 * A cancellation carrying a one-shot resumed flag. When no cause is given, the constructor
 * substitutes a CancellationException whose message names the job. tryResume flips the flag from 0
 * to 1 atomically, so only the first caller, across threads, gets true.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumeCancelException extends CancellationWrapper {
    private volatile int _resumed = 0; // 0 - not resumed, 1 - resumed
    public ResumeCancelException(Job<?> job, Throwable cause, boolean isCoroutineCancel) {
        super(cause ==  null ? new CancellationException(StringDecoder._se_v1("").intern() + job + StringDecoder._se_v1("").intern()) : cause, isCoroutineCancel);
    }

    public final boolean tryResume() {
        return resumedUpdater.compareAndSet(this, 0, 1);
    }

    /**
     * The updater is bound to a field by name; newUpdater fails unless that field is a volatile
     * int declared in this class.
     */
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeCancelException.class, StringDecoder._se_v1("").intern());
}

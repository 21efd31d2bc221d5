package unnamed;

/** The outcome of a task that ended by an exception: the cause, and whether it was handled. */
public class CancellationWrapper {
    public final Throwable cause;
    public final boolean handled;

    public CancellationWrapper(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}

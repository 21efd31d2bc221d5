package unnamed;

/** A Throwable as the stack-trace formatter reads it: class name, message, frames, suppressed and cause. */
public final class ThrowableProxy {
    public final Throwable throwable;

    public ThrowableProxy(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getClassName() {
        return throwable.getClass().getName();
    }

    public String getMessage() {
        return throwable.getMessage();
    }

    public StackFrameProxy[] getStackFrames() {
        StackTraceElement[] elements = throwable.getStackTrace();
        StackFrameProxy[] frames = new StackFrameProxy[elements.length];
        for (int i = 0; i < elements.length; i++) {
            frames[i] = new StackFrameProxy(elements[i]);
        }
        return frames;
    }

    public ThrowableProxy[] getSuppressed() {
        Throwable[] suppressed = throwable.getSuppressed();
        ThrowableProxy[] proxies = new ThrowableProxy[suppressed.length];
        for (int i = 0; i < suppressed.length; i++) {
            proxies[i] = new ThrowableProxy(suppressed[i]);
        }
        return proxies;
    }

    /** The cause, or null when there is none or the throwable is its own cause. */
    public ThrowableProxy getCause() {
        Throwable cause = throwable.getCause();
        return cause == null || cause == throwable ? null : new ThrowableProxy(cause);
    }
}

package unnamed;

/** One frame of a stack trace. */
public final class StackFrameProxy {
    public final StackTraceElement element;

    public StackFrameProxy(StackTraceElement element) {
        this.element = element;
    }

    public StackTraceElement getElement() {
        return element;
    }
}

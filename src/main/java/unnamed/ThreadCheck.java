package unnamed;

/** Thread checks of event loops. */
public final class ThreadCheck {
    private ThreadCheck() {
    }

    /** Whether the loop is running on the calling thread, so it cannot take work handed on from it. */
    public static boolean isActive(EventLoop eventLoop) {
        return eventLoop != null && eventLoop.thread == Thread.currentThread();
    }
}

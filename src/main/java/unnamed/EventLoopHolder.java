package unnamed;

/** Holds each thread's event loop. */
public final class EventLoopHolder {
    private static final ThreadLocal<EventLoop> LOOP = new ThreadLocal<>();

    private EventLoopHolder() {
    }

    /** The calling thread's event loop, made on first use. */
    public static EventLoop getEventLoop() {
        EventLoop eventLoop = LOOP.get();
        if (eventLoop == null) {
            eventLoop = new EventLoop();
            LOOP.set(eventLoop);
        }
        return eventLoop;
    }
}

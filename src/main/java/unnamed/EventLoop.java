package unnamed;

/** An event loop, bound to the thread that made it. */
public class EventLoop {
    public final Thread thread = Thread.currentThread();
}

/*
 * Chooses one MainCoroutineDispatcher when the class loads and keeps it in dispatcher.
 * kotlinx.coroutines.b.h is used when debugEnabled is false, when ThreadCheck.isActive returns
 * true for the current event loop, or when that loop is not a MainCoroutineDispatcher; otherwise
 * the event loop itself is used.
 */
package unnamed;

import apkmanager.stringen.v1.H3fbe2a2e;

public final class DispatcherHolder {

    public static final MainCoroutineDispatcher dispatcher;
    public static final boolean debugEnabled = SystemPropertyUtil.getBoolean(H3fbe2a2e._se_v1("").intern(), false);

    public static final MainCoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    public static final MainCoroutineDispatcher createDispatcher() {
        if (!debugEnabled) {
            return kotlinx.coroutines.b.h;
        }
        EventLoop eventLoop = EventLoopHolder.getEventLoop();
        if (ThreadCheck.isActive(eventLoop) || !(eventLoop instanceof MainCoroutineDispatcher)) {
            return kotlinx.coroutines.b.h;
        }
        return (MainCoroutineDispatcher) eventLoop;
    }

    // Initialized after debugEnabled, which createDispatcher reads
    static {
        dispatcher = DispatcherHolder.createDispatcher();
    }
}

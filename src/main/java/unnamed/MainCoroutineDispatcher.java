package unnamed;

/** A dispatcher that the coroutine runtime may take as its main one (see {@link DispatcherHolder}). */
public interface MainCoroutineDispatcher {
}

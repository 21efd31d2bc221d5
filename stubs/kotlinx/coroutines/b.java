// Stand-in for the coroutine library's default executor (outside code, under its shrunk name): the fallback dispatcher.
package kotlinx.coroutines;

import unnamed.MainCoroutineDispatcher;

public final class b implements MainCoroutineDispatcher {
  /** The one default executor. */
  public static final b h = new b();

  private b() {
  }
}

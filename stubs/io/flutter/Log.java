// Stand-in for the Flutter engine's log helper (host program): writes to android.util.Log.
package io.flutter;

public final class Log {
  private Log() {}

  public static void e(String tag, String message, Throwable tr) {
    android.util.Log.e(tag, message, tr);
  }
}

// Stand-in for the fragment library's FragmentManager (an AAR no registry serves as a jar): its log switch.
package androidx.fragment.app;

import android.util.Log;

public class FragmentManager {
  /** Whether the fragment manager logs at this level. */
  public static boolean isLoggingEnabled(int level) {
    return Log.isLoggable("FragmentManager", level);
  }
}

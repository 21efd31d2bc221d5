// Stand-in for the fragment library's Fragment (an AAR no registry serves as a jar): only its unique id.
package androidx.fragment.app;

import java.util.UUID;

public class Fragment {
  /** The fragment's unique id, the key of its retained state. */
  public String mWho = UUID.randomUUID().toString();
}

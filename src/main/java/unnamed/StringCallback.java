/*
 * A callback that takes one String, plus a static helper that applies a default-argument mask
 * before calling it.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public interface StringCallback {
    void onValue(String str);

    final class DefaultImpls {
        /**
         * If bit 0 of i is set, str is replaced with null. Any non-null obj throws
         * UnsupportedOperationException.
         */
        public static void onValue(StringCallback stringCallback, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
            } else if ((i & 1) != 0) {
                str = null;
            }
            stringCallback.onValue(str);
        }
    }
}

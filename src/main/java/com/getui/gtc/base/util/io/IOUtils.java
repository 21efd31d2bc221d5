/*
 * Base64-encodes bytes with the platform encoder, using the flags the caller passes in.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

public final class IOUtils {

    /** Base64 编码，flags 同 android.util.Base64 */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}

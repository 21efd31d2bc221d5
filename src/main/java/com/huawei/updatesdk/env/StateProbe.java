package com.huawei.updatesdk.env;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Caches a mode derived from two looked-up values: 0 when both match their
 * expected values, 1 otherwise.
 */
public class StateProbe {
    private static int cachedMode = -1;

    public static int getMode() {
        if (cachedMode == -1) {
            String k = StringDecoder._se_v1("").intern();
            // the second lookup only happens when the first one matches
            cachedMode = ((k.equals(StringHelper.resolve(StringDecoder._se_v1("").intern(),
                    "")))
                    && (StringDecoder._se_v1("").intern().equals(StringHelper
                    .resolve(StringDecoder._se_v1("").intern(), "")))) ? 0 : 1;

        }
        return cachedMode;
    }
}

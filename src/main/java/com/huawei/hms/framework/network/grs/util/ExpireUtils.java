/*
 * Compares a wall-clock expiry timestamp in milliseconds with the current time. A null timestamp
 * is treated as already expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpireUtils {

    private static final String TAG = "";

    public static boolean isExpired(Long expire_time) {
        if (expire_time == null) {
            Logger.v(TAG, StringDecoder.decodeString("").intern());
            return true;
        }
        try {
            long curTime = System.currentTimeMillis();
            // Expired only when strictly earlier than now; an expiry equal to the current
            // millisecond still counts as valid.
            if (expire_time - curTime < 0) {
                Logger.v(TAG, StringDecoder.decodeString("").intern());
                return true;
            } else {
                Logger.v(TAG, StringDecoder.decodeString("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decodeString("").intern());
            return true;
        }
    }

    /**
     * Reports whether the expiry falls before now plus l milliseconds. For example, an expiry 1000
     * ms ahead gives true with l = 2000 and false with l = 500.
     */
    public static boolean isExpiredAfter(Long expire_time, long l) {
        if (expire_time == null) {
            Logger.v(TAG, StringDecoder.decodeString("").intern());
            return true;
        }
        try {
            long curTime = System.currentTimeMillis();
            if (expire_time - (curTime + l) < 0) {
                return true;
            } else {
                Logger.v(TAG, StringDecoder.decodeString("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decodeString("").intern());
            return true;
        }
    }
}

/*
 * Formats download progress as a percentage and download sizes as localized strings, and checks
 * lists for null or empty. formatSize looks up a string resource through ResourceUtils.getOtherId
 * and fills its placeholder with a size in mebibytes.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    /**
     * Rounds to the nearest whole percent and caps it at 100. For example, 2 of 3 gives 66.67,
     * which becomes 67, and 5 of 3 gives 100. A total of 0 or less returns 0, which avoids
     * dividing by zero.
     */
    public static int getPercent(long done, long total) {
        if (total <= 0) {
            return 0;
        }
        return Math.min((int) Math.round((((double) done) / ((double) total)) * 100.0d), 100);
    }

    public static String formatPercent(int percent) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        // NumberFormat expects a fraction, so 45 is turned into 0.45 and formatted with the
        // default locale's percent style.
        return percentInstance.format(((double) percent) / 100.0d);
    }

    public static String formatSize(Context context, long bytes) {
        String str = StringDecoder._se_v1("").intern();
        if (bytes == 0) {
            return context.getString(ResourceUtils.getOtherId(context, str), StringDecoder._se_v1("").intern());
        }
        DecimalFormat decimalFormat = null;
        // The thresholds sit just under 0.1 and 0.01 of 1048576 bytes, so each range gets its own
        // pattern. Sizes of 10485 bytes or less use the fixed argument on the last line instead.
        if (bytes > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        } else if (bytes > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        }
        int otherId = ResourceUtils.getOtherId(context, str);
        if (decimalFormat != null) {
            // Divides by 1048576 to get mebibytes, so 2097152 bytes becomes 2.0 before the pattern
            // formats it.
            return context.getString(otherId, decimalFormat.format(((double) bytes) / 1048576.0d));
        }
        return context.getString(otherId, StringDecoder._se_v1("").intern());
    }

    public static boolean isEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }
}

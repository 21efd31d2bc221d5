/*
 * Supplies a reporting payload that starts out with two fixed key-value entries, written through
 * the inherited put, before callers add their own fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportBaseData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public ReportBaseData() {
        put(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern());
        put(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern());
    }
}

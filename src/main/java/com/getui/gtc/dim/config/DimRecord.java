/*
 * One stored device-info value and the time, in milliseconds, when it was written; the time is
 * used for age checks.
 */
package com.getui.gtc.dim.config;

/**
 * 本地存储中的一条取值及其写入时间
 */
public final class DimRecord {
    public final Object value;
    public final long time;

    public DimRecord(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}

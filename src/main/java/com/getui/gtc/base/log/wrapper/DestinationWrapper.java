/*
 * Each null argument yields a new DefaultLogDestination; a non-null destination comes back
 * unchanged rather than wrapped.
 */
package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.destination.DefaultLogDestination;

public final class DestinationWrapper {

    // 未给出输出目标时输出到 logcat
    public static ILogDestination wrap(ILogDestination destination) {
        return destination != null ? destination : new DefaultLogDestination();
    }
}

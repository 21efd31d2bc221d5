/*
 * Passes formatted messages straight to android.util.Log.println with the given priority and tag;
 * DestinationWrapper falls back to it when no destination is given.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * 输出到 logcat
 */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}

/*
 * Keeps numbered on/off flags in a static map. Both methods lock the class, and a flag never set
 * reads as off.
 */
package com.igexin.push.util;

import java.util.HashMap;
import java.util.Map;

/** Switches the app turns on or off by number. */
public final class SwitchUtil {
    private static final Map<Integer, Boolean> FLAGS = new HashMap<>();

    private SwitchUtil() {
    }

    public static synchronized void setFlag(int flag, boolean on) {
        FLAGS.put(flag, on);
    }

    public static synchronized boolean isOn(int flag) {
        Boolean on = FLAGS.get(flag);
        return on != null && on;
    }
}

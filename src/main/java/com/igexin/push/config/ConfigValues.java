package com.igexin.push.config;

/** Settings the server sends for the device-info reads: how installed packages are listed, and the brands that get no alarms. */
public final class ConfigValues {
    /** 0: no second way; 2 and 4: the other two ways of listing the installed packages. */
    public static int packageListMode;
    /** Brands, separated, whose devices the scheduler sets no alarms on. */
    public static String brandList = "";

    private ConfigValues() {
    }
}

/*
 * Thin wrappers over android.util.Log at error, info and warn levels. Each one builds the tag by
 * putting one fixed string in front of the module name, so all entries share a common tag prefix.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * log
 * 
 */
public class SdkLog {
    public static void logError(String module, String content) {
        Log.e(StringDecoder._se_v1("").intern() + module, content);
    }
    
    public static void logError(String module, String content, Throwable throwable) {
        Log.e(StringDecoder._se_v1("").intern() + module, content, throwable);
    }

    public static void logInfo(String module, String content) {
        Log.i(StringDecoder._se_v1("").intern() + module, content);
    }
    
    public static void logWarn(String module, String content) {
        Log.w(StringDecoder._se_v1("").intern() + module, content);
    }
}

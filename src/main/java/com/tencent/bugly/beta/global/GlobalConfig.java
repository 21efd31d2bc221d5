package com.tencent.bugly.beta.global;

import android.content.Context;

/** The upgrade SDK's settings. */
public class GlobalConfig {
    /** The app's context, set when the SDK starts. */
    public static class Type {
        public static Context VALUE;
    }
}

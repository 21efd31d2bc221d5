package com.tencent.bugly.proguard;

/** Decides which caught exceptions are left unprinted. */
public class ExceptionUtil {
    /** An interrupted download or task is expected and kept quiet. */
    public static boolean isIgnored(Throwable t) {
        return t instanceof InterruptedException;
    }
}

/*
 * Reads a system property by key. It resolves a class by a fixed name and reflectively invokes a
 * static method that takes one String. It returns the result's value on success and null when the
 * reflective call fails.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionInvoker;

public class SystemPropertyReader {

    public static String getSystemProperty(String key) {
        InvokeResult<String> ir = ReflectionInvoker.forClass(H3fbe2a2e._se_v1("").intern())
                .method(H3fbe2a2e._se_v1("").intern(),
                        new Class[]{String.class})
                .invokeStatic(new Object[]{key});
        if (ir.success) {
            return ir.value;
        } else {
            return null;
        }
    }

}

/*
 * Two static queries that each resolve a class by a fixed name and reflectively invoke a
 * no-argument static method on it. Each returns the InvokeResult as is, so callers check its
 * success flag before using the Boolean.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionInvoker;

public class BooleanFlags {

    public static InvokeResult<Boolean> queryDebugFlag() {
        return ReflectionInvoker.forClass(H3fbe2a2e._se_v1("").intern())
                .method(H3fbe2a2e._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }


    public static InvokeResult<Boolean> queryDebugFlagAlt() {
        return ReflectionInvoker.forClass(H3fbe2a2e._se_v1("").intern())
                .method(H3fbe2a2e._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }
}

/*
 * Creates an object of the target class through reflection, using the declared constructor that
 * matches the given parameter types. Every failure is caught and logged rather than thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final ReflectionInvoker classRef;
    private final Class<?>[] parameterTypes;

    public ConstructorInvoker(ReflectionInvoker classRef, Class<?>... parameterTypes) {
        this.classRef = classRef;
        this.parameterTypes = parameterTypes;
    }

    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            Constructor<?> constructor = classRef.getTargetClass().getDeclaredConstructor(parameterTypes);
            // setAccessible lets private or package-level constructors be used as well.
            constructor.setAccessible(true);
            result.value = (T) constructor.newInstance(args);
            // success is set only here, so any exception leaves the result without a value or
            // success flag.
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return result;
    }

}

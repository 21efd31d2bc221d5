/*
 * Wraps a class name for reflective calls. forClass creates the wrapper, getTargetClass loads the
 * class on first use and caches it, and method passes this wrapper, the name and the parameter
 * types to a MethodInvoker.
 */
package com.meizu.cloud.pushsdk.reflect;

/** Reflective calls on a class named at run time. */
public class ReflectionInvoker {
    private final String className;
    private Class<?> targetClass;

    private ReflectionInvoker(String className) {
        this.className = className;
    }

    public static ReflectionInvoker forClass(String className) {
        return new ReflectionInvoker(className);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        // Only a successful load is cached, so a missing class throws ClassNotFoundException again
        // on each call.
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodInvoker method(String name, Class<?>... parameterTypes) {
        return new MethodInvoker(this, name, parameterTypes);
    }
}

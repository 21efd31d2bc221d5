/*
 * Instantiates a class named at runtime and calls one of its declared no-argument methods,
 * returning the value. All three methods repeat the same steps: load the class, make every
 * declared constructor accessible, build an instance with the first constructor, find a method by
 * a name from H3fbe2a2e._se_v1, and invoke it. They differ only in the method name and the result
 * type. Any Throwable is caught and logged at debug level, so callers get null or 0 instead of an
 * exception.
 */
package com.getui.gtc.b;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过反射实例化指定类并调用其无参方法
 */
public final class c {

    /**
     * 反射调用返回字符串的方法
     *
     * @return 方法返回值，若为null则表示反射调用失败
     */
    public static String a(String className) {

        String s = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            // newInstance is called without arguments, so this works only if the first declared
            // constructor takes none. getDeclaredConstructors does not specify an order, and an
            // empty array throws an exception that is caught.
            Constructor<?> constructor = constructors[0];
            // getDeclaredMethod finds only methods declared on the class itself, not inherited
            // ones; setAccessible lets private methods be called.
            Method method = clazz.getDeclaredMethod(H3fbe2a2e._se_v1("").intern());
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is caught and leaves null.
            s = (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            com.getui.gtc.util.log.Logger2.debug(H3fbe2a2e._se_v1("").intern() + e.toString());
        }

        return s;
    }

    /**
     * 反射调用返回整数的方法
     *
     * @return 方法返回值，反射调用失败时为0
     */
    public static int b(String className) {

        int i = 0;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(H3fbe2a2e._se_v1("").intern());
            method.setAccessible(true);
            // A null return throws NullPointerException on unboxing, and a non-Integer return
            // throws ClassCastException. Both leave 0, so a result of 0 cannot be told apart from
            // a failure.
            i = (Integer) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            com.getui.gtc.util.log.Logger2.debug(H3fbe2a2e._se_v1("").intern() + e.toString());
        }

        return i;
    }

    /**
     * 反射调用另一个返回字符串的方法
     *
     * @return 方法返回值，若为null则表示反射调用失败
     */
    public static String c(String className) {

        String s = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(H3fbe2a2e._se_v1("").intern());
            method.setAccessible(true);
            // Same steps as a with a different method name; failures give null.
            s = (String) method.invoke(constructor.newInstance());
        } catch (Throwable e) {
            com.getui.gtc.util.log.Logger2.debug(H3fbe2a2e._se_v1("").intern() + e.toString());
        }

        return s;
    }
}

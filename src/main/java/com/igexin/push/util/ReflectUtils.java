/*
 * Finds a method by name and parameter types, starting at a class and walking up its superclass
 * chain, and makes the match accessible. At each level only that class's declared methods are
 * checked, so an override in a subclass is found before the superclass version, and methods
 * declared only on interfaces are not searched. Parameter matching accepts any subtype of a
 * declared type and treats a null argument type as matching anything. isSuperclassWithin
 * separately checks whether one class is reached within a given number of steps up the chain.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {

    public static final int MAX_SEARCH_DEPTH = 5;

    /**
     * Returns the first match in array order; when several overloads match, for example through
     * null wildcards, which one is returned depends on the order from getDeclaredMethods, which is
     * not specified. A null name throws NullPointerException.
     */
    private static Method findMatchingMethod(final Method[] methods, final String methodName, final Class<?>[] methodArgTypes) {
        Objects.requireNonNull(methodName, StringDecoder.decodeString("").intern());
        for (Method method : methods) {
            if (method.getName().equals(methodName) && parameterTypesMatch(method.getParameterTypes(), methodArgTypes)) {
                return method;
            }
        }
        return null;
    }

    private static Method findMethod(final Class<?> clz, final String methodName,
                                     final Class<?>... methodArgTypes) throws NoSuchMethodException {
        // seek the given method name with the given parameter types through the superclass chain
        Class<?> classToSearch = clz;
        Method retMethod = null;
        // Stops at the first class that declares a match; reaching a class whose superclass is
        // null without a match throws NoSuchMethodException.
        while (null != classToSearch) {
            final Method[] methods = classToSearch.getDeclaredMethods();
            retMethod = findMatchingMethod(methods, methodName, methodArgTypes);
            if (retMethod != null) {
                break;
            }
            if (classToSearch.getSuperclass() != null) {
                classToSearch = classToSearch.getSuperclass();
            } else {
                throw new NoSuchMethodException();
            }
        }
        // Lets private and protected methods found this way be invoked.
        retMethod.setAccessible(true);
        return retMethod;
    }


    /**
     * Counts clz itself as the first step: with maxDepth 2, clz and its direct parent are
     * compared, but a match at the grandparent returns false. A maxDepth of 0 or less, or a null
     * argument, always gives false.
     */
    private static boolean isSuperclassWithin(final Class clz,
                                              final Class superclz,
                                              final int maxDepth) {
        // return true when superclz is found within maxDepth parent classes of clz
        int depth = maxDepth;
        Class classToCheck = clz;
        while (classToCheck != null && superclz != null && depth > 0) {
            if (classToCheck == superclz) {
                return true;
            }
            if (classToCheck.getSuperclass() == null) {
                return false;
            } else {
                classToCheck = classToCheck.getSuperclass();
            }
            depth--;
        }
        return false;
    }

    /**
     * Null and empty arrays are treated alike. Each given type must be assignable to the declared
     * one, so declared (Object, int) matches given (String, null); a boxed Integer given for a
     * primitive int does not match.
     */
    private static boolean parameterTypesMatch(final Class<?>[] parameterTypes, final Class<?>[] actualPT) {
        if (parameterTypes == null) {
            return actualPT == null || actualPT.length == 0;
        } else if (actualPT == null) {
            return parameterTypes.length == 0;
        } else if (parameterTypes.length != actualPT.length) {
            return false;
        } else {
            for (int i = 0; i < parameterTypes.length; i++) {
                if (actualPT[i] != null && !parameterTypes[i].isAssignableFrom(actualPT[i])) {
                    return false;
                }
            }
            return true;
        }
    }

}

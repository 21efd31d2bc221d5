/*
 * Calls a named method on the class from ReflectionInvoker and caches the resolved Method in a
 * static map shared by all instances. When the argument count matches the declared types, it does
 * an exact public lookup. Otherwise it matches against the runtime classes of the arguments, first
 * among public methods and then among declared ones. All failures are logged and produce an
 * unsuccessful InvokeResult.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * A marker type placed in the expected types that parametersMatch accepts against any
     * parameter at that position.
     */
    public class AnyType {
    }

    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

    private final ReflectionInvoker holder;
    private final String methodName;
    private Class<?>[] parameterTypes;

    public MethodInvoker(ReflectionInvoker holder, String methodName, Class<?>... argumentTypes) {
        this.holder = holder;
        this.methodName = methodName;
        this.parameterTypes = argumentTypes;
    }

    /**
     * Maps primitives to their wrapper types so that int and Integer compare as assignable. Any
     * non-primitive type is returned unchanged.
     */
    private Class<?> toBoxed(Class<?> cls) {
        if (cls == null)
            return null;

        if (cls.isPrimitive()) {
            if (boolean.class == cls) {
                return Boolean.class;
            } else if (int.class == cls) {
                return Integer.class;
            } else if (long.class == cls) {
                return Long.class;
            } else if (short.class == cls) {
                return Short.class;
            } else if (byte.class == cls) {
                return Byte.class;
            } else if (double.class == cls) {
                return Double.class;
            } else if (float.class == cls) {
                return Float.class;
            } else if (char.class == cls) {
                return Character.class;
            } else if (void.class == cls) {
                return Void.class;
            }
        }
        return cls;
    }

    /**
     * getMethods covers public methods, including inherited ones. getDeclaredMethods then adds
     * private and protected methods of the class itself.
     */
    private Method findMethod(Class<?>[] argumentTypes) throws NoSuchMethodException, ClassNotFoundException {
        Class<?> cls = holder.getTargetClass();
        // Look for a matching accessible method declaration
        Method[] methods = cls.getMethods();
        for (Method method : methods) {
            if (matches(method, this.methodName, argumentTypes)) {
                return method;
            }
        }
        // And non-accessible one
        methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            if (matches(method, this.methodName, argumentTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName + StringDecoder._se_v1("").intern() + Arrays.toString(argumentTypes) + StringDecoder._se_v1("").intern() + cls);
    }

    private boolean matches(Method method, String methodName, Class<?>[] argumentsTypes) {
        return method.getName().equals(methodName) && parametersMatch(method.getParameterTypes(), argumentsTypes);
    }

    private boolean parametersMatch(Class<?>[] checkTypes, Class<?>[] expectedType) {
        if (checkTypes.length == expectedType.length) {
            for (int i = 0; i < expectedType.length; i++) {
                if (expectedType[i] == AnyType.class)
                    continue;
                // For example, a declared int with an argument type of Integer boxes to Integer on
                // both sides and matches. A declared Object with an argument type of String also
                // matches.
                if (!toBoxed(checkTypes[i]).isAssignableFrom(toBoxed(expectedType[i]))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private String cacheKey() throws ClassNotFoundException {
        // The key joins the class name, method name and declared type names with no separator, for
        // example "a.Foo" + "bar" + "int".
        StringBuilder keyBuilder = new StringBuilder(holder.getTargetClass().getName());
        keyBuilder.append(methodName);
        for (Class<?> type : parameterTypes) {
            keyBuilder.append(type.getName());
        }
        return keyBuilder.toString();
    }

    public <T> InvokeResult<T> invoke(Object target, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            final String cacheKey = cacheKey();
            Method method = methodCache.get(cacheKey);
            if (method == null) {
                // getMethod finds only public methods with these exact declared types.
                if (parameterTypes.length == args.length) {
                    method = holder.getTargetClass().getMethod(methodName, parameterTypes);
                } else {
                    Class<?>[] argumentTypes = parameterTypes;
                    if (args.length > 0) {
                        argumentTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            // The runtime classes of the arguments stand in for the parameter
                            // types, so subclasses and boxed values still match through
                            // findMethod.
                            argumentTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod(argumentTypes);
                }
                // The cache key uses the declared types, not the argument classes, so later calls
                // reuse this Method whatever arguments they pass.
                methodCache.put(cacheKey, method);
            }
            method.setAccessible(true);
            result.value = (T) method.invoke(target, args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    public <T> InvokeResult<T> invokeStatic(Object... args) {
        try {
            // The Class object is passed as the target. Method.invoke ignores the target for
            // static methods. If the class cannot be loaded, an empty result is returned.
            return invoke(holder.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
            return new InvokeResult<T>();
        }
    }
}

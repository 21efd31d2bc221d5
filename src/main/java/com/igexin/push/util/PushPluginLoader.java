/*
 * Asks optional push components through reflection whether they are supported, and treats any
 * failure as unsupported. isPluginSupported builds a class name around a plugin key.
 * isManufactureSupported tries two entry points on ManufacturePushManager in turn, and each method
 * logs its result.
 */
package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PushPluginLoader {
	private static final String EMPTY = "";

	public static boolean isPluginSupported(Context context, String pluginKey) {
		// String.valueOf keeps a null key from throwing while the log tag is built.
		String output = String.valueOf(pluginKey);
		String line = StringDecoder.decodeString("").intern().concat(output);
		boolean flag = false;
		try {
			// The class name is a decoded prefix, pluginKey and a decoded suffix. The instance is
			// built with context and a declared field is also set to context. The result is the
			// Boolean from a no-argument method. Any throw, a null result included, leaves false.
			Class<?> pluginClass = Class.forName(StringDecoder.decodeString("").intern() + pluginKey + StringDecoder.decodeString("").intern());
			Object o = pluginClass.getConstructor(Context.class).newInstance(context);
			Field contextField = pluginClass.getDeclaredField(StringDecoder.decodeString("").intern());
			boolean b = contextField.isAccessible();
			contextField.setAccessible(true);
			contextField.set(o, context);
			// Puts back the field's earlier accessible flag after the write.
			contextField.setAccessible(b);
			Method m = pluginClass.getDeclaredMethod(StringDecoder.decodeString("").intern());
			flag = ((Boolean) m.invoke(o)).booleanValue();
			Log.i(line, StringDecoder.decodeString("").intern() + pluginKey + StringDecoder.decodeString("").intern() + flag);
		} catch (Throwable throwable) {
		}
		return flag;
	}

	/**
	 * A static method taking Context is tried first, and only a throw from it leads to the second
	 * path. That path builds an instance with context and calls a no-argument method. A false from
	 * the first path is returned as is. Only Exception is caught, so an Error still propagates.
	 */
	public static boolean isManufactureSupported(Context context) {
		String m = StringDecoder.decodeString("").intern();
		String n = StringDecoder.decodeString("").intern();
		try {
			// reading TAG initializes ManufacturePushManager
			String tag = ManufacturePushManager.TAG;
			Method method = com.igexin.assist.control.stp.ManufacturePushManager.class.getDeclaredMethod(StringDecoder.decodeString("").intern(), Context.class);
			method.setAccessible(true);
			boolean b = ((Boolean) method.invoke(null, context)).booleanValue();
			Log.i(n, m.concat(String.valueOf(b)));
			return b;
		} catch (Exception ignored)	{

		}
		try {
			String tag = ManufacturePushManager.TAG;
			Object o = com.igexin.assist.control.stp.ManufacturePushManager.class.getConstructor(Context.class).newInstance(context);
			Method declaredMethod = com.igexin.assist.control.stp.ManufacturePushManager.class.getDeclaredMethod(StringDecoder.decodeString("").intern());
			declaredMethod.setAccessible(true);
			boolean b = ((Boolean) declaredMethod.invoke(o)).booleanValue();
			Log.i(n, m.concat(String.valueOf(b)));
			return b;
		} catch (Exception ignored) {
		}
		return false;
	}
}

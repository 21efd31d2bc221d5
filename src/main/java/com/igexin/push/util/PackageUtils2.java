/*
 * Package, device and shell helpers that share static caches. packageInfo keeps the app's manifest
 * services from the first findServiceByClass call, and cachedRootCheck keeps the first completed
 * checkRootAccess result. checkRootAccess runs two shell commands through execAndReadLine and
 * weighs their first output lines together with PushConfig.deviceMaker. For two specific makers
 * only, saveAndNotifyCount keeps a running count in Prefs. It sends that count, the package name
 * and the launcher activity name to a content provider call.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.user.LogHandler;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class PackageUtils2 {
	private static final String EMPTY = "";
	private static final String EMPTY_VALUE = "";
	/**
	 * volatile so a result written by one thread is seen by the others; null means not yet
	 * computed. Two threads may still both run the commands before either writes.
	 */
	private static volatile Boolean cachedRootCheck;
	/**
	 * Fetched once with GET_SERVICES and never refreshed. It is unguarded, so concurrent first
	 * calls may each fetch it.
	 */
	private static PackageInfo packageInfo;

	/**
	 * Finds the first manifest service whose class is a subclass of service; a service declared as
	 * exactly that class is skipped. Classes that fail to load are passed over. No match or a
	 * lookup failure gives a pair of nulls.
	 */
	public static Pair<ServiceInfo, Class> findServiceByClass(Context context, Class service) {
		try {
			if (packageInfo == null) {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			}
			ServiceInfo[] serviceInfoArray = packageInfo.services;
			if (serviceInfoArray != null && serviceInfoArray.length > 0) {
				for (ServiceInfo serviceInfo : serviceInfoArray) {
					try {
						Class<?> c = Class.forName(serviceInfo.name);
						if (c != service) {
							boolean isService = false;
							// With count 5 the loop visits c and at most four ancestors. Since c
							// already differs from service, only superclasses one to four levels
							// up can match.
							int count = 5;
							Class<?> cur = c;
							while (cur != null && (count--) > 0) {
								if (cur == service) {
									isService = true;
									break;
								}
								if (cur.getSuperclass() != null) {
									cur = cur.getSuperclass();
								} else {
									break;
								}
							}
							if (isService) {
								return Pair.create(serviceInfo, c);
							}
						}
					} catch (Throwable ignored) {
					}
				}
			}
		} catch (Throwable e) {
			LogHandler.getInstance().log(StringDecoder.decodeString("").intern() + e.toString());
		}
		return Pair.create(null, null);
	}

	/**
	 * Takes the first activity that resolves the launch intent. A missing launch intent, no match,
	 * or any error gives "".
	 */
	private static String getLauncherActivityName(Context context) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
			if (resolves != null && resolves.size() > 0) {
				return resolves.get(0).activityInfo.name;
			}
		} catch (Throwable ignored) {
		}
		return EMPTY;
	}

	/**
	 * Runs a decoded prefix plus cmd and returns only the first output line. Returns null when the
	 * command fails to start or prints nothing.
	 */
	private static String execAndReadLine(String cmd) {
		BufferedReader reader = null;
		String line = null;
		try {
			Process process = Runtime.getRuntime().exec(StringDecoder.decodeString("").intern() + cmd);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			line = reader.readLine();
		} catch (Exception ignored) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		return line;
	}

	public static boolean checkRootAccess() {
		try {
			if (cachedRootCheck != null) {
				return cachedRootCheck;
			} else {
				// Both commands run before the maker check, even when the maker alone decides the
				// result.
				String output1 = execAndReadLine(StringDecoder.decodeString("").intern());
				String output2 = execAndReadLine(StringDecoder.decodeString("").intern());
				String deviceMaker = PushConfig.deviceMaker;

				positive:
				{
					// A maker matching the decoded name gives true at once. Otherwise either
					// non-empty output gives true, and false needs both to be empty.
					if (!StringDecoder.decodeString("").intern().equalsIgnoreCase(deviceMaker)) {
						if (!TextUtils.isEmpty(output1)) {
							break positive;
						}
						if (!TextUtils.isEmpty(output2)) {
							break positive;
						}
						cachedRootCheck = false;
						return cachedRootCheck;
					}
				}
				cachedRootCheck = true;
				return cachedRootCheck;
			}
		} catch (Throwable ignored) {
			// A failure returns false without caching, so the next call checks again.
			return false;
		}
	}

	/**
	 * synchronized so two callers cannot read the same stored count and lose an update. With
	 * absolute false, a stored 3 and a count of 2 store and send 5. With absolute true, 2 replaces
	 * the stored value.
	 */
	public static synchronized boolean saveAndNotifyCount(int count, boolean absolute) {
		try {
			if (PushConfig.appContext == null) {
				return false;
			} else {
				String deviceMaker = PushConfig.deviceMaker;

				if (StringDecoder.decodeString("").intern().equalsIgnoreCase(deviceMaker)
						|| StringDecoder.decodeString("").intern().equalsIgnoreCase(deviceMaker)) {
					int stored = (Integer) Prefs.get(PushConfig.appContext, StringDecoder.decodeString("").intern(), 0);
					if (!absolute) {
						count += stored;
					}
					Prefs.put(PushConfig.appContext, StringDecoder.decodeString("").intern(), count);
					Bundle keyValueBundle = new Bundle();
					keyValueBundle.putString(StringDecoder.decodeString("").intern(), PushConfig.packageName);
					keyValueBundle.putString(StringDecoder.decodeString("").intern(), getLauncherActivityName(PushConfig.appContext));
					keyValueBundle.putInt(StringDecoder.decodeString("").intern(), count);
					// True comes only after the provider call returns. If the call throws, the
					// result is false, though the new count is already saved.
					PushConfig.appContext.getContentResolver().call(Uri.parse(StringDecoder.decodeString("").intern()), StringDecoder.decodeString("").intern(), null, keyValueBundle);
					return true;
				} else {
					return false;
				}
			}
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads indices 0 to 4 only. Extra arguments are ignored, and fewer than five throws
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	public static boolean hasEmptyValue(String... paramsArray) {
		boolean value = false;
		int count = 0;
		while (count < 5) {
			if (TextUtils.isEmpty(paramsArray[count])) {
				value = true;
				break;
			}
			count += 1;
		}
		return value;
	}
}

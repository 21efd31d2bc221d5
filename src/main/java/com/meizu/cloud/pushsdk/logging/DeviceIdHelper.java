/*
 * Computes a device identifier and caches it in a static field. getDeviceId returns the cached
 * value when it is non-empty; otherwise it checks a system property through SystemPropertyReader.
 * If that property is non-blank, it builds an id from Build.SERIAL plus getAlternateId. If it is
 * blank, it tries a reflective static call and then TelephonyManager.getDeviceId.
 */
package com.meizu.cloud.pushsdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectionInvoker;

public class DeviceIdHelper {

    /**
     * Empty means not yet computed; a null or empty result is not treated as cached, so the lookup
     * repeats on the next call.
     */
    private static String cachedId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        if (!DeviceIdHelper.isSystemPropertyBlank()) {
            cachedId = buildSerialBasedId(context);
        } else {
            cachedId = lookupDeviceId(context);
        }
        return cachedId;
    }

    /**
     * Also true when getSystemProperty returns null after a failed reflective call; the outcome is
     * logged either way.
     */
    public static boolean isSystemPropertyBlank() {
        String property = SystemPropertyReader.getSystemProperty(H3fbe2a2e._se_v1("").intern());
        if (TextUtils.isEmpty(property)) {
            DebugLogger.i(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
            return true;
        }
        DebugLogger.i(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + property);
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String lookupDeviceId(Context context) {
        String deviceId = null;
        try {
            InvokeResult<String> ir = ReflectionInvoker.forClass(H3fbe2a2e._se_v1("").intern())
                    .method(H3fbe2a2e._se_v1("").intern(), new Class[0])
                    .invokeStatic();

            // The reflective value is used only when the call succeeded and returned non-empty
            // text; otherwise TelephonyManager is fetched by service name.
            if (ir.success && !TextUtils.isEmpty(ir.value)) {
                deviceId = ir.value;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(H3fbe2a2e._se_v1("").intern());
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        }catch (Exception e){
            // Any exception is printed and null is returned.
            e.printStackTrace();
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getAlternateId(Context context) {
        return null;
    }

    /**
     * Returns null unless both the serial and the alternate id are non-empty. Example: with serial
     * "ABC" and alternate "x1", and the removed substring absent, the result is "ABCX1".
     */
    private static String buildSerialBasedId(Context context) {
        StringBuilder sb = new StringBuilder();
        String serial = Build.SERIAL;
        DebugLogger.i(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + serial);
        if (!TextUtils.isEmpty(serial)) {
            sb.append(serial);
            String tmId = getAlternateId(context);
            DebugLogger.e(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + tmId);
            if (!TextUtils.isEmpty(tmId)) {
                tmId = tmId.replace(H3fbe2a2e._se_v1("").intern(), "");
                tmId = tmId.toUpperCase();
                sb.append(tmId);
                return sb.toString();
            }
        }
        return null;
    }
}

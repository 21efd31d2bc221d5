/*
 * Resolves resource identifiers by name inside the app's own package. It caches the Resources and
 * the package name taken from the first Context it receives. The three public id getters differ
 * only in the resource type string they pass to getResourceId. getStringOrEmpty resolves an id the
 * same way and reads its string, returning empty when the resource is missing.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.SdkLog;

/**
 * 资源帮助类.
 */
public final class ResourceUtils {
    /**
     * Both caches are set once from the first Context and reused for every later Context. They are
     * unsynchronized static fields.
     */
    private static String packageName;
    private static Resources resources;

    /**
     * 获取资源标识符.
     * 
     * @param context 上下文
     * @param name    资源名称
     * @return 标识符
     */
    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, StringDecoder._se_v1("").intern());
    }

    private static int getResourceId(Context context, String str, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier returns 0 when no resource matches the name, type and package.
        return resources.getIdentifier(str, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 获取资源标识符.
     * 
     * @param context 上下文
     * @param name    资源名称
     * @return 标识符
     */
    public static int getAlternateId(Context context, String name) {
        return getResourceId(context, name, StringDecoder._se_v1("").intern());
    }

    /**
     * 获取资源标识符.
     * 
     * @param context 上下文
     * @param name    资源名称
     * @return 标识符
     */
    public static int getOtherId(Context context, String name) {
        return getResourceId(context, name, StringDecoder._se_v1("").intern());
    }

    public static String getStringOrEmpty(Context context, String name) {
        String str = "";
        try {
            // Reads through the Context's own Resources rather than the cache. An id of 0 makes
            // getString throw NotFoundException, which the catch below turns into an empty result.
            return context
                    .getResources()
                    .getString(getResourceId(context, name, StringDecoder._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            // Logs the requested name so a missing resource can be traced, then returns the empty
            // default.
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return str;
        }
    }
}

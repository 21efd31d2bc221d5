/*
 * Resolves resource IDs by name and type in the calling app's own package, through one shared
 * instance created on the first request. findResourceId logs the type and name together, then asks
 * the context's Resources for the matching identifier, keyed on the application's package name.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
    private static ResourceFinder instance;

    private AssetManager assets;
    private ResourceFinder(Context context) {
        initAssets(context);
    }

    /**
     * The instance keeps the first context it was given for construction; later calls return it
     * unchanged.
     */
    public static ResourceFinder getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceFinder(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        assets = context.getAssets();
    }

    /**
     * The result is 0 when the package has no resource with that name and type, because
     * getIdentifier reports a missing match that way.
     */
    public int findResourceId(Context context, String resourceName, String resourceType) {
        StringBuilder builder = new StringBuilder(StringDecoder.decodeString("").intern());
        builder.append(resourceType).append(StringDecoder.decodeString("").intern()).append(resourceName);
        DebugLogger.i(StringDecoder.decodeString("").intern(), builder.toString());
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(resourceName, resourceType, applicationInfo.packageName);
    }
}

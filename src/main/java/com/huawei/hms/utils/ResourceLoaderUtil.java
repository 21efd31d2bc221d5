/*
 * setmContext must be called before any lookup, since each getter reads the static context and
 * throws NullPointerException without it. Each typed getter resolves a resource id by name in the
 * context's own package, and getString then loads the text of that id.
 */
package com.huawei.hms.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, in the context set at start.
 */
public class ResourceLoaderUtil {
    public static Context context;

    public static void setmContext(Context ctx) {
        context = ctx;
    }

    public static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so getString on a missing name asks
        // Resources for id 0, which it rejects with NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdId(String name) {
        return getIdentifier(name, "id");
    }

    public static String getString(String name) {
        return context.getResources().getString(getStringId(name));
    }
}

package com.huawei.updatesdk.support.engine.appcontext;

import android.content.Context;

/**
 * The SDK's hold on the app: its context and the folder the SDK keeps its files in.
 */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public volatile Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The SDK's base folder (the app's files folder), or "" before a context is set. */
    public String getBasePath() {
        Context ctx = context;
        return ctx == null || ctx.getFilesDir() == null ? "" : ctx.getFilesDir().getAbsolutePath();
    }
}

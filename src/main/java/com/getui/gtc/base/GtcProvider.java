/*
 * Keeps one process-wide context in a volatile static field, filled by the system creating this
 * provider or by callers through setContext, and read by other classes through context(). The
 * query, insert, update, delete and getType methods return null or 0 and serve no data.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * 持有应用上下文：系统创建本 Provider 时（早于 Application.onCreate）记下上下文，
 * 非主进程由调用方通过 setContext 传入。
 */
public class GtcProvider extends ContentProvider {

    private static volatile Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // The application context is preferred so the stored reference does not hold on to an
            // Activity; if that is null the given context is kept, and a null argument leaves the
            // old value.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /**
     * 外部存储上的基础目录，不可用时退回应用的 files 目录
     */
    public static String getSdcardPath() {
        File dir = null;
        // getExternalFilesDir may throw or return null when external storage is unavailable; both
        // cases fall through to the internal files directory.
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Throwable ignored) {
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

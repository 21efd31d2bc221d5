/*
 * The methods share one static CacheFileResolver, whose context is set from the application
 * context in each static helper and in onCreate. getLocalFile and getUriForFile map names and
 * files to content URIs under the package's authority, and openFile maps such a URI back to a
 * file. Only reads are served: openFile opens read-only, getType reports the APK type for any URI,
 * and query, insert, delete and update change nothing.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CacheFileResolver;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded update package to the installer by content URI (authority: package + AUTHORITY_SUFFIX).
 */
public class UpdateProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".hms.update.provider";
    public static final CacheFileResolver RESOLVER = new CacheFileResolver();

    /** The file the update package with this name is stored in. */
    public static File getLocalFile(Context context, String name) {
        // Each static helper sets the resolver's context itself instead of relying on onCreate
        // having run first.
        RESOLVER.setContext(context.getApplicationContext());
        return RESOLVER.getCacheFile(name);
    }

    /** The content URI of a stored file, or null when it lies outside the cache. */
    public static Uri getUriForFile(Context context, File file) {
        RESOLVER.setContext(context.getApplicationContext());
        return RESOLVER.buildUri(file, context.getPackageName() + AUTHORITY_SUFFIX);
    }

    @Override
    public boolean onCreate() {
        RESOLVER.setContext(getContext().getApplicationContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI the resolver cannot map gives null, and a path that is missing or is a directory
        // fails the isFile test. Both become a FileNotFoundException that names the URI. The
        // requested mode is not consulted.
        File file = RESOLVER.fileFromUri(uri);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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

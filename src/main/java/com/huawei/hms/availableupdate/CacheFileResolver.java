/*
 * Maps files under one app cache directory to Uris and back, and keeps every resolved path inside
 * that directory. setContext must supply a Context first, because getCacheDirPath asserts it,
 * picks the external cache dir (falling back to the files dir) and caches the canonical result.
 * buildUri canonicalizes a file, and encodeUriPath strips the cache prefix and puts a tag segment
 * in front. fileFromUri reverses this through decodeUriPath, which checks the tag and
 * canonicalizes the result again before accepting it.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheFileResolver {
    public Context context;

    public String cacheDirPath;

    public CacheFileResolver() {
        this.cacheDirPath = null;
    }

    /**
     * Returns null both for null input and when canonicalization throws, so callers treat null as
     * the single failure signal.
     */
    public static File canonicalFile(File file) {
        if (file == null) return null;
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String canonicalPath(File file) {
        if (file == null) return null;
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the file can't be canonicalized or lies outside the cache directory; the
     * authority comes straight from the caller.
     */
    public Uri buildUri(File filePath,
        String provider) {
        String canoPath = canonicalPath(filePath);
        if (canoPath == null) return null;

        String encPath = encodeUriPath(canoPath);
        if (encPath == null) return null;

        return new Uri.Builder()
            .scheme(StringDecoder
                ._se_v1("").intern())
            .authority(provider)
            .encodedPath(encPath).build();
    }

    /**
     * Takes the still-encoded path, because decodeUriPath decodes the tag and the remainder
     * separately.
     */
    public File fileFromUri(Uri fileUri) {
        String uriPath = fileUri.getEncodedPath();
        if (uriPath == null) return null;

        String filePath = decodeUriPath(uriPath);
        if (filePath == null) return null;

        return canonicalFile(new File(filePath));
    }

    public File getCacheFile(String filePath) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) return null;

        return canonicalFile(
            new File(cacheDir, filePath));
    }

    /**
     * The Context is asserted outside the lock, and the directory is resolved at most once under
     * it. If canonicalPath fails, the field stays null and the next call tries again.
     */
    public final String getCacheDirPath() {
        Context checkedContext = Checker.assertNonNull(
            this.context, StringDecoder
                ._se_v1("").intern());
        synchronized (this) {

            if (this.cacheDirPath == null) {
                if (checkedContext
                    .getExternalCacheDir() != null) {
                    this.cacheDirPath = canonicalPath(
                        checkedContext
                            .getExternalCacheDir());
                } else {
                    this.cacheDirPath = canonicalPath(
                        checkedContext.getFilesDir());
                }
            }

            return this.cacheDirPath;
        }
    }

    /**
     * Only the first context is kept; once one is set, later calls are ignored without any check.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context,
                StringDecoder._se_v1("")
                    .intern());
            this.context = context;
        }
    }

    public final String encodeUriPath(String path) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) return null;

        if (!path.startsWith(cacheDir)) {
            return null;
        }
        // When cacheDir does not end with the decoded suffix, one more character is skipped for
        // the separator. For cacheDir "/data/c" (7 chars) and path "/data/c/f.apk", skip is 8,
        // which leaves "f.apk".
        int skip = cacheDir.endsWith(StringDecoder
            ._se_v1("").intern())
                ? cacheDir.length()
                : cacheDir.length() + 1;

        // Only the tag is Uri-encoded; the relative remainder is appended as it is.
        return Uri
            .encode(StringDecoder
                ._se_v1("").intern())
            + "/"
            + path.substring(skip);
    }

    public final String decodeUriPath(String encPath) {
        String cacheDir = getCacheDirPath();
        if (cacheDir == null) return null;

        // The search starts at index 1 to step over the leading slash, so the text up to the next
        // slash is the tag segment.
        int slashIndex = encPath.indexOf('/', 1);
        if (slashIndex < 0) return null;

        // The decoded tag must equal the constant that encodeUriPath encoded; any other first
        // segment yields null.
        String backDir = Uri
            .decode(encPath.substring(1, slashIndex));
        if (!StringDecoder
            ._se_v1("")
            .intern().equals(backDir)) {
            return null;
        }

        // reject paths that resolve outside the cache directory
        String resolvedPath = canonicalPath(new File(cacheDir,
            Uri.decode(
                encPath.substring(slashIndex + 1))));
        if (resolvedPath == null) return null;

        // Canonicalization has already collapsed ".." segments. For example, "x/../../etc" ends up
        // above cacheDir and fails this prefix test.
        if (!resolvedPath.startsWith(cacheDir)) {
            return null;
        }
        return resolvedPath;
    }
}

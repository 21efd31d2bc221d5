/*
 * Runs in the background to read one string from a content provider URI and record it.
 * doInBackground queries the URI and takes a named column from the first row. It passes that value
 * to f.e().a, then stores the current time and the value under cacheKey in the key-value store,
 * and returns the value as the task result. An empty URI, an empty or null cursor, or any
 * exception gives null and stores nothing. The cursor is closed on every path once it has been
 * opened.
 */
package com.huawei.updatesdk.b.e;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.otaupdate.f;

public class d extends AsyncTask<Void, Void, String> {

    private String uriString;
    private String cacheKey;

    public d(String uri, String key) {
        uriString = uri;
        cacheKey = key;
    }

    @Override
    public String doInBackground(Void... params) {
        String result = null;
        String warnMsg = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        Uri targetUri = Uri.parse(uriString);
        Cursor queryCursor = null;
        try {
            ContentResolver resolver = com.huawei.updatesdk.support.engine.appcontext.AppContextHolder.getInstance()
                    .getContext().getContentResolver();
            queryCursor = resolver.query(targetUri, null, null, null, null);
            // moveToFirst is false when there are no rows, so an empty result is handled the same
            // as a null cursor.
            if (queryCursor != null && queryCursor.moveToFirst()) {
                int colIndex = queryCursor.getColumnIndex(
                        StringDecoder._se_v1("").intern());
                result = queryCursor.getString(colIndex);
                f.e().a(result);
                // The timestamp is written first, then the value, both under the same cacheKey.
                com.huawei.updatesdk.service.storage.KeyValueStore.getInstance().putLong(cacheKey, System.currentTimeMillis());
                com.huawei.updatesdk.service.storage.KeyValueStore.getInstance().putString(cacheKey, result);
            } else {
                com.huawei.updatesdk.log.SdkLog.logError(logTag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception ex) {
            com.huawei.updatesdk.log.SdkLog.logError(logTag, StringDecoder._se_v1("").intern()
                    + ex.toString());
        } finally {
            if (queryCursor != null) {
                try {
                    // A failure to close is only logged, so it never replaces the result already
                    // read.
                    queryCursor.close();
                } catch (Exception ex) {
                    com.huawei.updatesdk.log.SdkLog.logInfo(logTag, warnMsg);
                }
            }
        }
        return result;
    }
}

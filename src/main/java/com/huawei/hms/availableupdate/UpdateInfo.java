/*
 * Holds the URL, total size, hash and received byte count of a download and stores them in a
 * SharedPreferences file named per package. setInfo starts a new record with nothing received,
 * setReceivedAndSave updates progress and writes all four fields, and loadFromPrefs reads them
 * back. matches tells whether a loaded record describes the same download.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateInfo {

    public int size;

    public int received;

    public String url;

    public String hash;

    public int getSize() {
        return this.size;
    }

    public int getReceived() {
        return this.received;
    }

    public void setInfo(final String url, final int size, final String hash) {
        this.url = url;
        this.size = size;
        // A new target always restarts progress from zero.
        this.received = 0;
        this.hash = hash;
    }

    public void setReceivedAndSave(final Context context, final int received, final String packageName) {
        this.received = received;
        saveToPrefs(context, packageName);
    }

    public boolean matches(final String url, final int size, final String hash) {
        // The url and hash arguments must be non-null and equal the stored ones, the sizes must
        // match, and received must not exceed size; for example, size 1000 with 400 received gives
        // true, but 1200 received gives false.
        return ((url != null && hash != null) && (this.url != null && this.url.equals(url)) && (this.size == size) && (this.hash != null && this.hash.equals(hash))) && (received <= this.size);
    }

    public void loadFromPrefs(final Context context, final String packageName) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + packageName, Context.MODE_PRIVATE);
        // Keys that are missing load as empty strings and 0.
        url = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        size = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
        hash = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        received = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final void saveToPrefs(final Context context, final String packageName) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder._se_v1("").intern() + packageName, Context.MODE_PRIVATE).edit();
        editor.putString(StringDecoder._se_v1("").intern(), url);
        editor.putInt(StringDecoder._se_v1("").intern(), size);
        editor.putString(StringDecoder._se_v1("").intern(), hash);
        editor.putInt(StringDecoder._se_v1("").intern(), received);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

}

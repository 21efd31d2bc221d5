/*
 * Subclass of a that reads its fallback server URL from a JSON file bundled in the app's assets
 * and keeps the first nonempty match. Its key comes from f.e().c(), the same value silent update
 * checks send, and d() returns true, so the base class passes true to the h.b.a refresh check.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.otaupdate.f;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class b extends a {
    /**
     * Cached lookup result; while it is empty, each call to a(Context) reads and parses the asset
     * again.
     */
    private String serverUrl = "";

    private String a(Context context, String fileName) throws IOException {
        InputStream stream = context.getAssets().open(fileName);
        // The buffer is sized from available() and filled by one read; the count from read is only
        // logged, and the whole buffer is decoded.
        byte[] buffer = new byte[stream.available()];
        int read = stream.read(buffer);
        com.huawei.updatesdk.log.SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + read);
        stream.close();
        return new String(buffer, StringDecoder._se_v1("").intern());
    }

    @Override // com.huawei.updatesdk.b.e.a
    public boolean d() {
        return true;
    }

    @Override // com.huawei.updatesdk.b.e.a
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override // com.huawei.updatesdk.b.e.a
    public void a(List<String> list) {
    }

    @Override // com.huawei.updatesdk.b.e.a
    public String b() {
        return f.e().c();
    }

    @Override // com.huawei.updatesdk.b.e.a
    public String a(Context context) {
        // Once a URL is stored, later calls return it without touching the asset.
        if (!TextUtils.isEmpty(this.serverUrl)) {
            return this.serverUrl;
        }
        try {
            JSONObject root = new JSONObject(a(context, StringDecoder._se_v1("").intern()));
            // Only the first object of the outer array is searched for entries.
            JSONArray entries = root.getJSONArray(StringDecoder._se_v1("").intern())
                    .getJSONObject(0)
                    .getJSONArray(StringDecoder._se_v1("").intern());
            // The loop does not stop at a match, so when several entries match, the last one wins.
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (TextUtils.equals(StringDecoder._se_v1("").intern(), entry.getString(StringDecoder._se_v1("").intern()))) {
                    this.serverUrl = entry.getJSONObject(StringDecoder._se_v1("").intern()).getString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            com.huawei.updatesdk.log.SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return this.serverUrl;
    }
}

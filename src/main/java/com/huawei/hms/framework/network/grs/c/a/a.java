/*
 * Reads a bundled asset through AssetReader, parses it as JSON and keeps the resulting CacheInfo
 * in a static field, so later calls return that same object without reading again. Because the
 * method is static synchronized, concurrent first calls are serialized and the asset is parsed
 * once. When the asset text is empty the method returns null and caches nothing, so each later
 * call reads the asset again.
 */
package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.CacheInfo;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON text returned by c.a once and keeps the result.
 */

public class a {

    /**
     * Holds the parsed result for the life of the class loader and is shared by every caller.
     */
    private static CacheInfo b = null;

    private static final String TAG = "";

    public static synchronized CacheInfo a(final Context context) {
        if (b != null) {
            return b;
        }

        String json = AssetReader.readAsset(StringDecoder.decodeString("").intern(), context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject bodyObject = jsonObject.getJSONObject(StringDecoder.decodeString("").intern());

            JSONArray arrays = bodyObject.getJSONArray(StringDecoder.decodeString("").intern());
            // The list stays null when the array is empty, so CacheInfo receives null rather than
            // an empty list.
            List<String> results = null;
            if (arrays != null && arrays.length() > 0) {
                results = new ArrayList<String>();
                for (int i = 0; i < arrays.length(); i++) {
                    // toString turns numbers or nested objects in the array into text as well as
                    // plain strings.
                    results.add(arrays.get(i).toString());
                }
            }
            b = new CacheInfo();
            b.a(results);
            b.b(bodyObject.getString(StringDecoder.decodeString("").intern()));
            b.a(bodyObject.getString(StringDecoder.decodeString("").intern()));
            b.a(bodyObject.getInt(StringDecoder.decodeString("").intern()));
        } catch (JSONException e) {
            // A failure while reading the body or the array happens before b is assigned, so the
            // method returns null and the next call tries again.
            Logger.w(TAG,StringDecoder.decodeString("").intern(), e);
        }

        return b;
    }

}

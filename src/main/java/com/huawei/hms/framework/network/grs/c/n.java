/*
 * Merges two JSON texts that each hold a string array under the same decoded key. The result is
 * one JSON object whose array is the union without duplicates, or the local text unchanged when
 * both texts are identical.
 */
package com.huawei.hms.framework.network.grs.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class n {
    public static String a(String localResult, String serverResult) throws JSONException {
        String merged;
        // localResult must be non-null because equals is called on it. The comparison is textual,
        // so equal content with different spacing or order still goes through the merge.
        if (!localResult.equals(serverResult)) {
            merged = b(localResult, serverResult);
        } else {
            merged = localResult;
        }
        return merged;
    }

    private static String b(String localArraysJson, String serverArraysJson)
        throws JSONException {
        // The HashSet drops duplicates, so an entry present in both inputs appears once; the
        // output order is not the input order.
        Set<String> mergeSet = new HashSet<String>();
        String arraysName = StringDecoder.decodeString("").intern();
        if (!TextUtils.isEmpty(localArraysJson)) {
            JSONObject jsonObject = new JSONObject(localArraysJson);
            // A missing key or a non-array value throws JSONException, which propagates to the
            // caller.
            JSONArray jsonArray = jsonObject.getJSONArray(arraysName);
            for (int i = 0; i < jsonArray.length(); i++) {
                mergeSet.add(jsonArray.getString(i));
            }
        }

        if (!TextUtils.isEmpty(serverArraysJson)) {
            JSONObject jsonObject = new JSONObject(serverArraysJson);
            JSONArray jsonArray = jsonObject.getJSONArray(arraysName);
            for (int i = 0; i < jsonArray.length(); i++) {
                mergeSet.add(jsonArray.getString(i));
            }
        }

        // When both inputs are empty or contain empty arrays, the result is an empty string, not
        // an empty JSON object.
        if (mergeSet.isEmpty()) {
            return "";
        }
        JSONObject mergedJson = new JSONObject();
        JSONArray arrays = new JSONArray();
        for (String str : mergeSet) {
            arrays.put(str);
        }
        mergedJson.put(arraysName, arrays);
        return mergedJson.toString();
    }

}

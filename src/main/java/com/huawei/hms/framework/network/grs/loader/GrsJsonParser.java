/*
 * Loads the app's GRS configuration file and parses its JSON into the model objects held by the
 * parent class. The constructor finds the configuration name, loads it through the inherited
 * a(name, context, true), and sets loaded only when that call returns 0. a(String) reads the app
 * section and b(String) reads the service groups with their country sets. Both return 0 on success
 * and -1 on any failure, JSONException included.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsJsonParser extends com.huawei.hms.framework.network.grs.b.a {
    public GrsJsonParser(Context context, boolean enableExtended) {
        this.parseExtended = enableExtended;
        String configName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + configName);
        // An empty configuration name from GrsApp falls back to a fixed default name, and any
        // result other than 0 leaves loaded unchanged.
        if (a(TextUtils.isEmpty(configName) ? H3fbe2a2e._se_v1("").intern() : configName, context, true) == 0) {
            this.loaded = true;
        }
    }

    @Override
    public int a(String content) {
        String arrayKey = H3fbe2a2e._se_v1("").intern();
        // The old model is replaced before parsing starts, so a failed parse leaves a new, partly
        // filled model in place of the previous one.
        this.a = new com.huawei.hms.framework.network.grs.local.model.a();
        try {
            JSONObject root = new JSONObject(content);
            // Only the first object in the array is read; if the key or the element is missing, a
            // JSONException is thrown and the method returns -1.
            JSONObject appConfig = root.getJSONArray(H3fbe2a2e._se_v1("").intern()).getJSONObject(0);
            this.a.b(appConfig.getString(H3fbe2a2e._se_v1("").intern()));
            // This array must be non-empty for success, but its contents are not stored here.
            JSONArray requiredArray = appConfig.getJSONArray(H3fbe2a2e._se_v1("").intern());
            if (requiredArray == null || requiredArray.length() == 0) {
                return -1;
            }
            // The optional array is handed to the inherited b(JSONArray) only when its key exists.
            if (appConfig.has(arrayKey)) {
                b(appConfig.getJSONArray(arrayKey));
            }
            return 0;
        } catch (JSONException ex) {
            Logger.w(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int b(String content) {
        String countriesKey = H3fbe2a2e._se_v1("").intern();
        String listKey = H3fbe2a2e._se_v1("").intern();
        String tag = H3fbe2a2e._se_v1("").intern();
        // The list is reset before parsing, so on failure it holds only the groups finished before
        // the error.
        this.b = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(content);
            JSONArray groups;
            // Falls back to an alternative key when the primary one is missing.
            if (root.has(listKey)) {
                groups = root.getJSONArray(listKey);
            } else {
                String altListKey = H3fbe2a2e._se_v1("").intern();
                if (root.has(altListKey)) {
                    groups = root.getJSONArray(altListKey);
                } else {
                    Logger.e(tag, H3fbe2a2e._se_v1("").intern());
                    groups = null;
                }
            }
            if (groups == null) {
                return -1;
            }
            // If neither list key is present the parse fails, but an empty array counts as success
            // and leaves the list empty.
            if (groups.length() == 0) {
                return 0;
            }
            for (int i = 0; i < groups.length(); i++) {
                JSONObject item = groups.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.b group =
                        new com.huawei.hms.framework.network.grs.local.model.b();
                // All three fields are required; getString throws when any of them is missing, and
                // the whole parse then returns -1.
                group.b(item.getString(H3fbe2a2e._se_v1("").intern()));
                group.c(item.getString(H3fbe2a2e._se_v1("").intern()));
                group.a(item.getString(H3fbe2a2e._se_v1("").intern()));
                JSONArray countries;
                if (item.has(countriesKey)) {
                    countries = item.getJSONArray(countriesKey);
                } else {
                    String altCountriesKey = H3fbe2a2e._se_v1("").intern();
                    if (item.has(altCountriesKey)) {
                        countries = item.getJSONArray(altCountriesKey);
                    } else {
                        Logger.w(tag, H3fbe2a2e._se_v1("").intern());
                        countries = null;
                    }
                }
                Set<String> countrySet = new HashSet<>(16);
                // A group with no country array, or an empty one, stops the whole parse with -1.
                // Groups already added stay in the list, and later groups are never read.
                if (countries == null || countries.length() == 0) {
                    return -1;
                }
                for (int k = 0; k < countries.length(); k++) {
                    // The set drops duplicate country entries, so ["CN","CN"] becomes one member.
                    countrySet.add((String) countries.get(k));
                }
                group.a(countrySet);
                // A group is added only after its country set is fully built.
                this.b.add(group);
            }
            return 0;
        } catch (JSONException ex) {
            Logger.w(tag, H3fbe2a2e._se_v1("").intern(), ex);
            return -1;
        }
    }

    @Override
    public int e(String content) {
        // Delegates unchanged to the inherited d.
        return d(content);
    }
}

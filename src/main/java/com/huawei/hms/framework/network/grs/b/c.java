/*
 * Parses JSON configuration text into model objects kept in fields inherited from the base class:
 * a top-level record in `a`, a list of group items in `b`, and per-service records registered into
 * `a`. The constructor stores the detail flag and then calls the inherited loader a(String,
 * Context, boolean). It sets `loaded` only when that loader returns 0. The three overriding
 * parsers return 0 on success and -1 on failure, and they log JSONException instead of throwing
 * it. Service parsing shares the `parsedServices` set across calls, so each service name is
 * handled at most once per instance.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c extends a {


    /**
     * `parseExtended` is assigned before the loader runs, so the flag is already in place for
     * anything that call does. Any result other than exactly 0 leaves `loaded` at its prior value.
     */
    public c(Context context, boolean parseDetails) {
        this.parseExtended = parseDetails;
        if (a(StringDecoder._se_v1("").intern(), context, false) == 0) {
            this.loaded = true;
        }
    }

    @Override
    public int a(String json) {
        // A fresh model replaces the old one on every call, so a failed parse still leaves a new,
        // possibly half-filled object rather than the previous data.
        this.a = new com.huawei.hms.framework.network.grs.local.model.a();
        try {
            JSONObject root = new JSONObject(json);
            String sectionKey = StringDecoder._se_v1("").intern();
            JSONObject section = root.getJSONObject(sectionKey);
            String stringKey = StringDecoder._se_v1("").intern();
            String value = section.getString(stringKey);
            String longKey = StringDecoder._se_v1("").intern();
            long number = section.getLong(longKey);
            String arrayKey = StringDecoder._se_v1("").intern();
            JSONArray array = section.getJSONArray(arrayKey);
            // These setters run before the array check, so the values are stored even when the
            // method goes on to return -1.
            this.a.b(value);
            this.a.a(number);
            if (array != null) {
                if (array.length() != 0) {
                    return 0;
                }
            }
            return -1;
        } catch (JSONException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.w(tag, message, e);
            return -1;
        }
    }

    /**
     * Builds one group item per key of `object`, each with two required strings and a set of
     * values. A null or empty object gives an empty list. If any entry lacks a non-empty value
     * array, the whole result is dropped and an empty list is returned, not just that entry. For
     * example, three keys where the second has [] yields an empty list.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray array, JSONObject object) {
        String preferredArrayKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (object == null || object.length() == 0) {
            return new ArrayList();
        }
        try {
            ArrayList list = new ArrayList(16);
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                com.huawei.hms.framework.network.grs.local.model.b item = new com.huawei.hms.framework.network.grs.local.model.b();
                item.b(key);
                JSONObject entry = object.getJSONObject(key);
                String firstKey = StringDecoder._se_v1("").intern();
                item.c(entry.getString(firstKey));
                String secondKey = StringDecoder._se_v1("").intern();
                item.a(entry.getString(secondKey));
                JSONArray values = null;
                // The preferred array key wins when present, and the fallback key is consulted
                // only when it is absent. With neither key, the entry is logged and `values` stays
                // null.
                boolean hasPreferred = entry.has(preferredArrayKey);
                String arrayKey = StringDecoder._se_v1("").intern();
                if (hasPreferred) {
                    values = entry.getJSONArray(preferredArrayKey);
                    arrayKey = preferredArrayKey;
                } else if (entry.has(arrayKey)) {
                    values = entry.getJSONArray(arrayKey);
                } else {
                    String message = StringDecoder._se_v1("").intern();
                    Logger.w(tag, message);
                }
                // The set removes duplicates, so ["x","x","y"] stores two values. An element that
                // is not a String makes the cast throw ClassCastException, which the JSONException
                // handler does not catch.
                HashSet set = new HashSet(16);
                if (values == null) {
                    return new ArrayList();
                }
                if (values.length() == 0) {
                    return new ArrayList();
                }
                for (int i = 0; i < values.length(); i++) {
                    set.add((String) values.get(i));
                }
                item.a(set);
                list.add(item);
            }
            return list;
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern();
            Logger.w(tag, message, e);
            return new ArrayList();
        }
    }

    @Override
    public int b(String json) {
        String preferredArrayKey = StringDecoder._se_v1("").intern();
        String objectKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // `this.b` is reset on every call, so results never carry over from an earlier parse.
        this.b = new ArrayList(16);
        try {
            JSONObject root = new JSONObject(json);
            JSONObject groups = null;
            // The group object is looked up under one key first, and a second key is tried only
            // when the root lacks the first.
            if (root.has(objectKey)) {
                groups = root.getJSONObject(objectKey);
            } else {
                String fallbackKey = StringDecoder._se_v1("").intern();
                if (root.has(fallbackKey)) {
                    objectKey = fallbackKey;
                    groups = root.getJSONObject(objectKey);
                } else {
                    String message = StringDecoder._se_v1("").intern();
                    Logger.e(tag, message);
                }
            }
            if (groups == null) {
                return -1;
            }
            if (groups.length() == 0) {
                return 0;
            }
            Iterator keys = groups.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                com.huawei.hms.framework.network.grs.local.model.b item = new com.huawei.hms.framework.network.grs.local.model.b();
                item.b(key);
                JSONObject entry = groups.getJSONObject(key);
                String firstKey = StringDecoder._se_v1("").intern();
                item.c(entry.getString(firstKey));
                String secondKey = StringDecoder._se_v1("").intern();
                item.a(entry.getString(secondKey));
                JSONArray values = null;
                boolean hasPreferred = entry.has(preferredArrayKey);
                String arrayKey = StringDecoder._se_v1("").intern();
                if (hasPreferred) {
                    arrayKey = preferredArrayKey;
                    values = entry.getJSONArray(arrayKey);
                } else if (entry.has(arrayKey)) {
                    values = entry.getJSONArray(arrayKey);
                } else {
                    String message = StringDecoder._se_v1("").intern();
                    Logger.w(tag, message);
                }
                HashSet set = new HashSet(16);
                if (values == null) {
                    // Unlike the list builder, a missing or empty value array here aborts with -1
                    // instead of an empty list.
                    return -1;
                }
                if (values.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < values.length(); i++) {
                    set.add((String) values.get(i));
                }
                item.a(set);
                this.b.add(item);
            }
            return 0;
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern();
            Logger.w(tag, message, e);
            return -1;
        }
    }

    @Override
    public int e(String json) {
        List<com.huawei.hms.framework.network.grs.local.model.b> groups;
        String preferredValueKey = StringDecoder._se_v1("").intern();
        String fallbackGroupsKey = StringDecoder._se_v1("").intern();
        String preferredGroupsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            JSONObject root = new JSONObject(json);
            String servicesKey = StringDecoder._se_v1("").intern();
            JSONObject services = root.getJSONObject(servicesKey);
            Iterator keys = services.keys();
            while (true) {
                // `i` is reset to 0 for each service because it serves as the index into that
                // service's entries array below.
                int i = 0;
                if (keys.hasNext()) {
                    String serviceName = (String) keys.next();
                    com.huawei.hms.framework.network.grs.local.model.c service = new com.huawei.hms.framework.network.grs.local.model.c();
                    service.b(serviceName);
                    // each service is taken only once; its details are read only when enabled
                    if (!this.parsedServices.contains(serviceName)) {
                        // The name is recorded before its details are read. If a JSONException
                        // interrupts this service, later calls still skip it. When `parseExtended`
                        // is false, the name is marked but nothing is stored.
                        this.parsedServices.add(serviceName);
                        if (this.parseExtended) {
                            JSONObject serviceObject = services.getJSONObject(serviceName);
                            String firstKey = StringDecoder._se_v1("").intern();
                            service.c(serviceObject.getString(firstKey));
                            String entriesKey = StringDecoder._se_v1("").intern();
                            JSONArray entries = serviceObject.getJSONArray(entriesKey);
                            while (i < entries.length()) {
                                JSONObject entry = (JSONObject) entries.get(i);
                                com.huawei.hms.framework.network.grs.local.model.d detail = new com.huawei.hms.framework.network.grs.local.model.d();
                                boolean hasPreferred = entry.has(preferredValueKey);
                                // A value is read from the preferred key, or else from the
                                // fallback key. When neither key exists, a decoded default string
                                // is used instead of failing.
                                String valueKey = StringDecoder._se_v1("").intern();
                                String value;
                                if (hasPreferred) {
                                    valueKey = preferredValueKey;
                                    value = entry.getString(valueKey);
                                } else if (entry.has(valueKey)) {
                                    value = entry.getString(valueKey);
                                } else {
                                    String message = StringDecoder._se_v1("").intern();
                                    Logger.v(tag, message);
                                    value = StringDecoder._se_v1("").intern();
                                }
                                detail.a(value);
                                // Every entry must hold this nested object, whose keys and string
                                // values are copied into a map. A missing object throws and ends
                                // the whole parse with -1.
                                JSONObject mapObject = entry.getJSONObject(StringDecoder._se_v1("").intern());
                                HashMap hashMap = new HashMap(16);
                                Iterator mapKeys = mapObject.keys();
                                while (mapKeys.hasNext()) {
                                    String mapKey = (String) mapKeys.next();
                                    String mapValue = mapObject.getString(mapKey);
                                    hashMap.put(mapKey, mapValue);
                                }
                                detail.a(hashMap);
                                // The detail is registered on the service under the key returned
                                // by `detail.b()`.
                                service.a(detail.b(), detail);
                                i++;
                            }
                            // Groups come from the list builder, which yields an empty list for
                            // invalid groups. When neither group key exists, `null` is passed on
                            // instead.
                            if (serviceObject.has(preferredGroupsKey)) {
                                groups = a(null, serviceObject.getJSONObject(preferredGroupsKey));
                            } else {
                                if (serviceObject.has(fallbackGroupsKey)) {
                                    groups = a(null, serviceObject.getJSONObject(fallbackGroupsKey));
                                } else {
                                    String message = StringDecoder._se_v1("").intern();
                                    Logger.v(tag, message);
                                    groups = null;
                                }
                            }
                            service.a(groups);
                            // `this.a` is created here when this method runs while `this.a` is
                            // still null, so service records always have a container.
                            if (this.a == null) {
                                this.a = new com.huawei.hms.framework.network.grs.local.model.a();
                            }
                            this.a.a(serviceName, service);
                        }
                    }
                } else {
                    return 0;
                }
            }
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern();
            Logger.w(tag, message, e);
            return -1;
        }
    }
}

package com.igexin.push.core.logic.handler;

import org.json.JSONArray;

/** The config URL of the first data centre of the list, or null. */
public final class IdcUrlBuilder {
    private IdcUrlBuilder() {
    }

    public static String build(JSONArray idcList) {
        if (idcList == null || idcList.length() == 0) {
            return null;
        }
        String first = idcList.optString(0, null);
        if (first == null || first.isEmpty()) {
            return null;
        }
        return first.contains("://") ? first : "https://" + first;
    }
}

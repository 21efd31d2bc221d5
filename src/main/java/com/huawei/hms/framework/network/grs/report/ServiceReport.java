/*
 * Collects service names for a report and renders them as a JSON object that holds one array under
 * a single key. Callers add names through addItem, and buildReport then serialises those pending
 * names. When none were added, buildReport falls back to the service set held by the ConfigLoader
 * for this context's package and base info. The context and base info are fixed at construction.
 * The pending set is a plain HashSet, so it is not synchronised and the array order follows hash
 * order.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReport {
    private GrsBaseInfo baseInfo;

    private Context context;

    /**
     * Pending names. Duplicates collapse because this is a set. getItems hands out this same live
     * set, so changes made by callers affect later reports.
     */
    private Set<String> reportedItems = new HashSet<String>();

    public ServiceReport(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    private String buildStoredReport() {
        com.huawei.hms.framework.network.grs.loader.ConfigLoader configLoader =
            com.huawei.hms.framework.network.grs.loader.ConfigLoader.getInstance(context.getPackageName(), baseInfo);
        Set<String> stored = configLoader.getServices();
        // An empty stored set yields an empty string rather than a JSON object with an empty
        // array.
        if (stored.isEmpty()) {
            return "";
        }
        JSONObject root = new JSONObject();
        JSONArray arr = new JSONArray();
        for (String item : stored) {
            arr.put(item);
        }
        try {
            root.put(StringDecoder.decodeString("").intern(), arr);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern(), root.toString());
        return root.toString();
    }

    private String buildPendingReport() {
        Logger.v(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern());
        JSONObject root = new JSONObject();
        JSONArray arr = new JSONArray();

        for (String item : reportedItems) {
            arr.put(item);
        }
        try {
            root.put(StringDecoder.decodeString("").intern(), arr);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern(),
                root.toString());
        return root.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addItem(String serviceName) {
        reportedItems.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Stored services are read only when the pending set has size 0. For example, after addItem is
     * called twice with one name, the size is 1 and only that name is reported.
     */
    public String buildReport() {
        if (reportedItems.size() == 0) {
            return buildStoredReport();
        } else {
            return buildPendingReport();
        }
    }

    public Set<String> getItems() {
        return reportedItems;
    }
}

/*
 * Builds one analytics event from a batch of GrsResponse results and sends it; it is meant to run
 * on a background executor. The constructor only stores a timestamp, a context, the response list
 * and a JSON array. run() then reads the network type from the context and merges one chosen
 * response's fields into the base event. It serializes the rest into the array, which is attached
 * as a string. The response list is changed while this runs, so the caller's list loses every
 * entry the event takes from it.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportBaseData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class g implements Runnable {

    public final long a;

    public final Context b;

    public final ArrayList<GrsResponse> c;

    /**
     * May already hold entries when handed in; run() appends to it, so the attached string carries
     * both the old and the new entries.
     */
    public final JSONArray d;

    public g(long timestamp, Context context, ArrayList<GrsResponse> reports, JSONArray reportArray) {
        this.a = timestamp;
        this.b = context;
        this.c = reports;
        this.d = reportArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData hianalyticsBaseData = new ReportBaseData();
        hianalyticsBaseData.put(H3fbe2a2e._se_v1("").intern(), a);
        long networkType = NetworkUtil.getNetworkType(b);
        hianalyticsBaseData.put(H3fbe2a2e._se_v1("").intern(), networkType);
        // The first successful response (or else the last one) goes into the main event data,
        // the remaining responses are appended as a JSON array.
        boolean isReport = false;
        Iterator<GrsResponse> iterator = c.iterator();
        while (iterator.hasNext()) {
            GrsResponse temp = iterator.next();
            if (temp.isSuccess()) {
                hianalyticsBaseData.put(h.a(temp));
                // Removing through the iterator rather than the list avoids a
                // ConcurrentModificationException and keeps the chosen response out of the array
                // built below.
                iterator.remove();
                isReport = true;
                break;
            }
        }
        // Example: with three failed responses, isReport stays false, so the third becomes the
        // main entry and the first two are appended to the array.
        if (!isReport && c.size() > 0) {
            GrsResponse temp2 = c.get(c.size() - 1);
            hianalyticsBaseData.put(h.a(temp2));
            c.remove(temp2);
        }
        if (c.size() > 0) {
            for (GrsResponse report : c) {

                JSONObject object = new JSONObject(h.a(report));
                d.put(object);
            }
        }
        // Checked on the array rather than the list, because entries handed in with the array are
        // still reported when the list has been emptied above.
        if (d.length() > 0) {

            String append = d.toString();

            hianalyticsBaseData.put(H3fbe2a2e._se_v1("").intern(), append);
        }

        Logger.d(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), new JSONObject(hianalyticsBaseData.get()));
        HianalyticsHelper.getInstance().onEvent(hianalyticsBaseData.get(), H3fbe2a2e._se_v1("").intern());
    }
}

package com.getui.gtc.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/**
 * 按编号保存的本地数据（SharedPreferences）；4: GTC ID, 9: 缓存 ID, 6/15: 上次上报时间, 7: 设备信息记录
 */
public final class DataStore {
    private static final String PREFS = "gtc_data";

    public String gtcId;
    public String cachedId;
    public String savedDeviceInfo;
    public long lastDeviceReportTime;
    public long lastAppInfoReportTime;

    DataStore() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            gtcId = sp.getString(key(4), null);
            cachedId = sp.getString(key(9), null);
            savedDeviceInfo = sp.getString(key(7), null);
            lastDeviceReportTime = sp.getLong(key(6), 0);
            lastAppInfoReportTime = sp.getLong(key(15), 0);
        }
    }

    private static SharedPreferences prefs() {
        Context context = GtcProvider.context();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int id) {
        return "k" + id;
    }

    public boolean save(int id, String value) {
        return putString(id, value);
    }

    public boolean putString(int id, String value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putString(key(id), value).commit();
    }

    public boolean putLong(int id, long value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putLong(key(id), value).commit();
    }

    public boolean saveDeviceInfo(String info) {
        if (putString(7, info)) {
            savedDeviceInfo = info;
            return true;
        }
        return false;
    }
}

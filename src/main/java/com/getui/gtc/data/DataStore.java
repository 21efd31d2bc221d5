/*
 * Keeps a few numbered string records in the local database's record table and mirrors some of
 * them in public fields. The constructor loads each field once, by its number. After that, only
 * saveDeviceInfo updates a field; putString and putLong write to the table alone. Long values are
 * stored as decimal text and parsed back on load.
 */
package com.getui.gtc.data;

import android.content.ContentValues;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.store.db.DbManager;
import com.getui.gtc.util.log.Logger2;

/**
 * 按编号保存的本地数据（DbManager 的记录表 RecordTable）；4: GTC ID, 9: 缓存 ID, 6/15: 上次上报时间, 7: 设备信息记录
 */
public final class DataStore {
    public String gtcId;
    public String cachedId;
    public String savedDeviceInfo;
    public long lastDeviceReportTime;
    public long lastAppInfoReportTime;

    DataStore() {
        // A read failure leaves a string field null and a time field 0.
        gtcId = read(4);
        cachedId = read(9);
        savedDeviceInfo = read(7);
        lastDeviceReportTime = readLong(6);
        lastAppInfoReportTime = readLong(15);
    }

    private static String read(int id) {
        String idColumn = StringDecoder._se_v1("").intern();
        String valueColumn = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = DbManager.getInstance().records.query(new String[]{valueColumn}, idColumn + "=?",
                    new String[]{String.valueOf(id)});
            // Only the first matching row is used. A null cursor or no row gives null.
            return cursor != null && cursor.moveToNext() ? cursor.getString(0) : null;
        } catch (Exception e) {
            // Query errors are logged and treated as a missing record.
            Logger2.log(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static long readLong(int id) {
        try {
            // A missing record gives null, which makes parseLong throw, so the value becomes 0.
            // Non-numeric text also gives 0.
            return Long.parseLong(read(id));
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean save(int id, String value) {
        return putString(id, value);
    }

    public boolean putString(int id, String value) {
        ContentValues values = new ContentValues();
        String idColumn = StringDecoder._se_v1("").intern();
        String valueColumn = StringDecoder._se_v1("").intern();
        values.put(idColumn, id);
        values.put(valueColumn, value);
        // replace returns the row id, or -1 on failure, so true means the row was written. The
        // mirrored fields are not changed here.
        return DbManager.getInstance().records.replace(null, values) != -1;
    }

    public boolean putLong(int id, long value) {
        return putString(id, String.valueOf(value));
    }

    public boolean saveDeviceInfo(String info) {
        // The field is updated only after the write succeeds, so a failed write keeps the old
        // field value.
        if (putString(7, info)) {
            savedDeviceInfo = info;
            return true;
        }
        return false;
    }
}

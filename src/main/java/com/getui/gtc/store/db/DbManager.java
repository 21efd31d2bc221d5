/*
 * Opens the local store database on the first getInstance call, with the record table and the
 * download-record table added before it opens, using GtcProvider.context at that moment.
 * Double-checked locking on a volatile field makes concurrent first calls share one instance.
 */
package com.getui.gtc.store.db;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.store.RecordTable;
import com.getui.gtc.store.StoreDb;
import com.getui.gtc.store.TimestampTable;

/**
 * 打开本地库 StoreDb，持有其记录表与时间表（downloadRecords：按推送编号记下载次数与时间）
 */
public final class DbManager {
    private static volatile DbManager instance;

    public final StoreDb storeDb = new StoreDb();
    public final RecordTable records = new RecordTable();
    public final TimestampTable downloadRecords = new TimestampTable();

    private DbManager() {
        storeDb.addTable(records).addTable(downloadRecords);
        storeDb.open(GtcProvider.context());
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }
}

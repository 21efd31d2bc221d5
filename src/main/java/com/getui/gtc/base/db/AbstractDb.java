/*
 * Base for a SQLite database: subclasses give name and version, tables are registered with
 * addTable before open, and open creates a single SQLiteOpenHelper then asks each table to load
 * its cache. Tables reach the helper through helper(), so they can query only after open.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库：子类给出库名与版本，登记的表在建库时建表，打开后各表载入缓存
 */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final AbstractDb addTable(AbstractTable table) {
        // This back-reference lets the table reach helper(); a table added to two databases points
        // only at the last one.
        table.db = this;
        tables.add(table);
        return this;
    }

    /** 打开数据库并让各表载入缓存 */
    public final synchronized void open(Context context) {
        if (helper == null) {
            // Creating the helper does not touch the file; the database is created on the first
            // getReadable or getWritableDatabase call, which then runs onCreate.
            helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Only tables registered before that first access get created.
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Runs on every open, so caches reload even when the helper already exists.
        for (AbstractTable table : tables) {
            table.initCache();
        }
    }

    final SQLiteOpenHelper helper() {
        return helper;
    }
}

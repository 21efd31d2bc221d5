/*
 * One table of an AbstractDb, linked to it by addTable; subclasses give the DDL and name and may
 * override initCache, which open calls. Reads and writes go through the owning database's helper.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 表：子类给出建表语句与表名；replace 失败时返回 -1
 */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** 打开数据库后载入缓存 */
    public void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.helper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return db.helper().getWritableDatabase();
    }

    public long replace(String nullColumnHack, ContentValues values) {
        try {
            // Any exception from opening or writing becomes -1, the same value
            // SQLiteDatabase.replace returns on failure.
            return getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        // No grouping, having or ordering; the caller must close the returned cursor.
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}

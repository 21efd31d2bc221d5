package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.cache.DatabaseListener;
import com.igexin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The push client's database; the stores listening to it are told when it is made, opened (to load, and
 * after loading, to write their first rows into a new database) and closed.
 */
public final class PushDatabase extends SQLiteOpenHelper {
    private static final String NAME = "pushsdk.db";
    private final List<DatabaseListener> listeners = new ArrayList<>();
    private boolean created;

    public PushDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    public void addListener(DatabaseListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseListener listener : listeners) {
            listener.onCreate(db);
        }
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database and lets each store load what it keeps. */
    public SQLiteDatabase open() {
        SQLiteDatabase db = getWritableDatabase();
        for (DatabaseListener listener : listeners) {
            listener.loadAll(db);
            listener.restoreAll(db);
        }
        if (created) {
            created = false;
            for (DatabaseListener listener : listeners) {
                try {
                    listener.saveAll(db);
                } catch (RuntimeException e) {
                    // a store with nothing to write yet (no client id) writes its rows later
                    LogUtil.log("PushDatabase|first rows not written: " + e);
                }
            }
        }
        return db;
    }

    @Override
    public synchronized void close() {
        for (DatabaseListener listener : listeners) {
            listener.release();
            listener.onClose();
        }
        super.close();
    }

    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append('"').append(columns[i]).append("\" = ?");
        }
        return sb.toString();
    }

    /** Rows of the table whose columns hold these values. */
    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        return getWritableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int delete(String table, String[] columns, String[] values) {
        return getWritableDatabase().delete(table, where(columns), values);
    }

    public int update(String table, ContentValues contentValues, String[] columns, String[] values) {
        return getWritableDatabase().update(table, contentValues, where(columns), values);
    }
}

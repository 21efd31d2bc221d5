package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.task.DatabaseTask;

/** A database write of these values; the executor hands it the database before it runs. */
public abstract class DbOperation extends DatabaseTask {
    public SQLiteDatabase db;
    public final ContentValues values;

    public DbOperation(ContentValues values) {
        this.values = values;
    }
}

package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.framework.queue.QueueItem;

/** Work on the push database; the executor hands it the database before it runs. */
public abstract class DatabaseTask extends QueueItem {
    public SQLiteDatabase database;
}

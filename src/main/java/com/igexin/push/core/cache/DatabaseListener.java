package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

/**
 * A store kept in the push database: told when the database is made, when it opens (to load) and when it
 * closes. The config store names these saveAll/restoreAll/onClose, the message store onCreate/loadAll/release.
 */
public interface DatabaseListener {
    default void onCreate(SQLiteDatabase db) {
    }

    default void saveAll(SQLiteDatabase db) {
    }

    default void loadAll(SQLiteDatabase db) {
    }

    default void restoreAll(SQLiteDatabase db) {
    }

    default void release() {
    }

    default void onClose() {
    }
}

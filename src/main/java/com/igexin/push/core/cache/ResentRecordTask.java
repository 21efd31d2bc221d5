package com.igexin.push.core.cache;

import apkmanager.stringen.v1.StringDecoder;

import android.content.ContentValues;

import com.igexin.push.db.DbOperation;

/** Writes a cached message's row again after it was sent once more. */
public final class ResentRecordTask extends DbOperation {
    private final MessageStore store;
    private final long id;

    public ResentRecordTask(MessageStore store, ContentValues values, long id) {
        super(values);
        this.store = store;
        this.id = id;
    }

    @Override
    public final void execute() {
        db.replace(StringDecoder._se_v1("").intern(), null, values);
    }
}

/*
 * Supplies the base database helper with a decoded database name and schema version 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class DimDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}

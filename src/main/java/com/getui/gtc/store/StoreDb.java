/*
 * Gives AbstractDb the database name, taken from StringDecoder, and reports schema version 1.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class StoreDb extends AbstractDb {

  @Override
  public String getDbName() {
    String dbName = StringDecoder._se_v1("").intern();
    return dbName;
  }

  @Override
  public int getVersion() {
    return 1;
  }
}

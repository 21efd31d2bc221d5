/*
 * Supplies AbstractTable with the create statement and the name of a table. Both strings come from
 * StringDecoder, and the class adds no columns or queries of its own.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class RecordTable extends AbstractTable {
  @Override
  public String createSql() {
    String createSql = StringDecoder._se_v1("").intern();
    return createSql;
  }

  @Override
  public String getTableName() {
    String table = StringDecoder._se_v1("").intern();
    return table;
  }

}

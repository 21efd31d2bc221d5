/*
 * Keeps per-id timestamp, expiry and state values both in a database table and in three in-memory
 * sparse arrays. initCache fills the arrays from stored rows; the getters then read only the
 * arrays and return 0 for an unknown id. Each put writes a whole row with replace, taking the
 * columns it does not change from the cache. It updates the cache only when replace does not
 * return -1. The attempt methods reuse the same row, storing a count in the state column and a
 * time in the expiry column.
 */
package com.getui.gtc.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.Logger2;

/**
 * 本地记录表,缓存各记录的时间刻度、失效时间及状态
 */
public class TimestampTable extends AbstractTable {

  /**
   * Cached timestamp per id; getTimestamp turns an absent entry into 0.
   */
  private SparseArray<Long> timestamps = new SparseArray<Long>();

  private SparseArray<Long> expiries = new SparseArray<Long>();

  /**
   * SparseIntArray returns 0 for a missing key, so getState gives 0 for unknown ids.
   */
  private SparseIntArray states = new SparseIntArray();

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

  /**
   * 获取时间刻度
   *
   * @param id 识别ID
   * @return 时间戳
   */
  public final long getTimestamp(int id) {
    Long timestamp = timestamps.get(id);
    return timestamp == null ? 0 : timestamp;
  }

  /**
   * 更新时间刻度
   *
   * @param id   识别ID
   * @param time 时间戳
   */
  public final void putTimestamp(int id, long time) {
    // The row is rebuilt from the cached expiry and state so that replace keeps them. For example,
    // with expiry 5000 and state 1 cached for id 7, putTimestamp(7, 1000) writes (7, "1000",
    // "5000", 1).
    ContentValues values = new ContentValues();
    String idColumn = StringDecoder._se_v1("").intern();
    String timestampColumn = StringDecoder._se_v1("").intern();
    String expiryColumn = StringDecoder._se_v1("").intern();
    String stateColumn = StringDecoder._se_v1("").intern();
    values.put(idColumn, id);
    // Times are stored as strings, which initCache parses back with Long.parseLong.
    values.put(timestampColumn, String.valueOf(time));
    values.put(expiryColumn, String.valueOf(getExpiry(id)));
    values.put(stateColumn, getState(id));
    // A failed write leaves the cached timestamp unchanged.
    if (replace(null, values) != -1) {
      timestamps.put(id, time);
    }
  }

  /**
   * 更新内容失效时间及状态
   *
   * @param id       识别ID
   * @param expire   失效时间刻度
   * @param isActive 状态
   */
  public final void putEntry(int id, long expire, int isActive) {
    ContentValues values = new ContentValues();
    String idColumn = StringDecoder._se_v1("").intern();
    String expiryColumn = StringDecoder._se_v1("").intern();
    String stateColumn = StringDecoder._se_v1("").intern();
    String timestampColumn = StringDecoder._se_v1("").intern();
    values.put(idColumn, id);
    // Carries over the cached timestamp so that updating expiry and state does not reset it; an id
    // with no cached timestamp gets "0".
    values.put(timestampColumn, String.valueOf(getTimestamp(id)));
    values.put(expiryColumn, String.valueOf(expire));
    values.put(stateColumn, isActive);
    // Expiry and state enter the cache together, only after the row write succeeds.
    if (replace(null, values) != -1) {
      expiries.put(id, expire);
      states.put(id, isActive);
    }
  }

  /**
   * 获取当前失效时间
   *
   * @param id 识别ID
   * @return 时间戳
   */
  public final long getExpiry(int id) {
    Long expiry = expiries.get(id);
    return expiry == null ? 0 : expiry;
  }

  /**
   * 获取当前状态
   *
   * @param id 识别ID
   * @return 状态值
   */
  public final int getState(int id) {
    return states.get(id);
  }

  /** 下载记录：次数存在状态列，时间存在失效时间列 */
  public final int getAttemptCount(int id) {
    return getState(id);
  }

  public final long getAttemptTime(int id) {
    return getExpiry(id);
  }

  /**
   * The count goes to the state column and the time to the expiry column, while the timestamp
   * stays as cached.
   */
  public final void saveAttempt(int id, long time, int count) {
    putEntry(id, time, count);
  }

  @Override
  public void initCache() {
    String stateColumn = StringDecoder._se_v1("").intern();
    String expiryColumn = StringDecoder._se_v1("").intern();
    String timestampColumn = StringDecoder._se_v1("").intern();
    String idColumn = StringDecoder._se_v1("").intern();
    Cursor cursor = null;
    try {
      // Reads every row, since there is no selection, and loads each column into its cache; run
      // this before the getters, which read only the caches.
      cursor =
          query(new String[]{idColumn, timestampColumn, expiryColumn, stateColumn}, null, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          int id = cursor.getInt(cursor.getColumnIndex(idColumn));
          // A timestamp that fails to parse, such as null or non-numeric text, is skipped so that
          // the id reads as 0, and loading continues with the other columns.
          try {
            long timestamp =
                Long.parseLong(cursor.getString(cursor.getColumnIndex(timestampColumn)));
            timestamps.put(id, timestamp);
          } catch (Exception e) {
          }
          try {
            long expiry =
                Long.parseLong(cursor.getString(cursor.getColumnIndex(expiryColumn)));
            expiries.put(id, expiry);
          } catch (Exception e) {
          }
          // State is read directly as an int, with no parse step.
          int state = cursor.getInt(cursor.getColumnIndex(stateColumn));
          states.put(id, state);
        }
      }
    } catch (Exception e) {
      // Any other failure is logged and loading stops, keeping the rows already cached.
      Logger2.log(e);
    } finally {
      // The cursor is closed on both success and failure.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}

/*
 * Keeps an in-memory list of cached push records mirrored in a SQLite table. loadAll fills the
 * list from the database, dropping rows that are past a three-day age or at the retry limit.
 * addRecord, updateRecord and deleteById change the list at once and queue the matching database
 * write on TaskExecutor. The list is a CopyOnWriteArrayList, so the linear scans in findById,
 * countByType and removeFirstByType walk a snapshot while other threads add or remove records.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsStore;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.db.DbOperation;
import com.igexin.push.config.PushLimits;
import com.igexin.push.core.action.CacheRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageStore implements DatabaseListener {

	/**
	 * Overall cap on the list size; once it is reached, addRecord rejects every type except 2 and
	 * 7.
	 */
	private static final int MAX_CACHED = 318;
	private static final int MAX_TYPE3_COUNT = 300;
	private static final String EMPTY_STRING = "";
	public final List<CacheRecord> records = new CopyOnWriteArrayList<>();
	private static volatile MessageStore instance;

	private MessageStore() {
	}

	private int countByType(byte type) {
		int count = 0;
		for (CacheRecord record : records) {
			if (record.type == type) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Builds the row used by the insert, update and delete operations. The content is turned into
	 * bytes and passed through PrefsStore.encode, which loadAll reverses with PrefsStore.decode.
	 * Returns null for a null record, which deleteById passes when the id is not cached.
	 */
	public static ContentValues toContentValues(CacheRecord record) {
		if (record == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(StringDecoder._se_v1("").intern(), record.id);
		cv.put(StringDecoder._se_v1("").intern(), PrefsStore.encode(record.content.getBytes()));
		cv.put(StringDecoder._se_v1("").intern(), record.type);
		cv.put(StringDecoder._se_v1("").intern(), record.timestamp);
		cv.put(StringDecoder._se_v1("").intern(), record.count);
		return cv;
	}

	/**
	 * Double-checked locking; instance is volatile, so a thread never sees a half-built store.
	 */
	public static MessageStore getInstance() {
		if (instance == null) {
			synchronized (MessageStore.class) {
				if (instance == null) {
					instance = new MessageStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Bumps timestamp and count on the cached record in place, then queues a row update keyed by
	 * id. Returns false, with no database write, when the id is not in the list.
	 */
	private boolean updateRecord(long id, long timeStamp) {
		boolean exist = true;
		CacheRecord mixCache = findById(id);
		if (mixCache != null) {
			mixCache.timestamp = timeStamp;
			mixCache.count++;

			DbOperation updateOp = new DbOperation(toContentValues(mixCache)) {
				@Override
				public final void execute() {
					db.update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
				}
			};

			TaskExecutor.getInstance().execute(updateOp, true, true);
		}else{
			exist = false;
		}

		return exist;
	}

	/**
	 * List order is insertion order, with loaded rows first, so this drops the oldest record of
	 * the type from both the list and the database. Errors are swallowed so that addRecord still
	 * goes on.
	 */
	private void removeFirstByType(byte type) {
		try {
			CacheRecord record = null;
			for (CacheRecord mixMessage : records) {
				if (mixMessage.type == type) {
					record = mixMessage;
					break;
				}
			}
			if (record != null) {
				deleteById(record.id, true);
			}
		} catch (Throwable ignored) {
		}
	}

	private List<CacheRecord> getRecords() {
		return records;
	}

	public final CacheRecord findById(long id) {
		for (CacheRecord record : records) {
			if (record.id == id) {
				return record;
			}
		}
		return null;
	}

	/**
	 * The database delete by id is queued even when the id is not in the list, so rows that
	 * loadAll skipped still get deleted. sync is passed as the first flag and its negation as the
	 * second.
	 */
	public final void deleteById(long id, boolean sync) {

		CacheRecord record = findById(id);
		if (record != null) {
			records.remove(record);
		}

		DbOperation delOp = new DbOperation(toContentValues(record)) {
			@Override
			public final void execute() {
				db.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
			}
		};

		TaskExecutor.getInstance().execute(delOp, sync, !sync);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void loadAll(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.query(StringDecoder._se_v1("").intern(),
					new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern()}, null, null, null, null, null);
			// 3*24*60*60*1000 = 259,200,000 ms, which fits in an int, so the int arithmetic does
			// not overflow before widening.
			long mixMessageTTL = 3 * 24 * 60 * 60 * 1000;
			long now = System.currentTimeMillis();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Indexes follow the projection order: 0 id, 1 encoded content blob, 2 type, 3
					// timestamp, 4 count.
					long id = cursor.getLong(0);
					byte type = (byte) cursor.getInt(2);
					long timeStamp = cursor.getLong(3);
					int count = cursor.getInt(4);
					// A zero timestamp never expires by age. If PushLimits.maxRetry were 3, a row
					// with count 2 or more would be deleted instead of loaded.
					if ((timeStamp != 0L && now - timeStamp > mixMessageTTL) || count >= PushLimits.maxRetry - 1) {
						deleteById(id, true);
					} else {
						CacheRecord record = new CacheRecord(id, new String(PrefsStore.decode(cursor.getBlob(1))), type, timeStamp);
						record.count = count;
						records.add(record);
					}
				}
			}
		} catch (Exception ignored) {
		} finally {
			// Closed in finally so that a parse or decode error caught above does not leak the
			// cursor.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	@Override
	public final void release() {
	}

	/**
	 * A rejected record is dropped silently, with no database write. An accepted one is appended
	 * and written with replace, which in SQLite inserts a row or overwrites one with a conflicting
	 * key.
	 */
	public final void addRecord(CacheRecord record) {

		// Example: with 318 cached records, a type 3 record is refused here before its own cap is
		// checked, while a type 2 record still passes.
		if (records.size() >= MAX_CACHED && record.type != 2 && record.type != 7) {
			return;
		}

		// types 2 and 7 keep only the newest record; the others are capped per type
		switch (record.type) {
			case 2:
				removeFirstByType(record.type);
				break;
			case 3:
				// The caps are type 3 at 300, types 5 and 8 at 3, and type 6 at 10; any other type
				// is bound only by the overall cap.
				if (countByType(record.type) >= MAX_TYPE3_COUNT) {
					return;
				}
				break;
			case 5:
				if (countByType(record.type) >= 3) {
					return;
				}
				break;
			case 6:
				if (countByType(record.type) >= 10) {
					return;
				}
				break;
			case 7:
				removeFirstByType(record.type);
				break;
			case 8:
				if (countByType(record.type) >= 3) {
					return;
				}
				break;
			default:
				break;
		}

		records.add(record);

		DbOperation replaceOp = new DbOperation(toContentValues(record)) {
			@Override
			public final void execute() {
				db.replace(StringDecoder._se_v1("").intern(), null, values);
			}
		};

		TaskExecutor.getInstance().execute(replaceOp, false, true);
	}

}

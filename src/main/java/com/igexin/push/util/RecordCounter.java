/*
 * Counts the rows that a query on the SessionManager store's database returns, closing the cursor
 * on both the success and the failure path.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.SessionManager;

public final class RecordCounter {
	private static final String EMPTY = "";

	public static int countRecords() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = SessionManager.instance.getStore().database.query(StringDecoder.decodeString("").intern(), null, null, null);

			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Throwable e) {
			try {
				LogUtil.log(StringDecoder.decodeString("").intern());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// A failure is logged and reported as 0, the same value an empty table gives.
			return 0;
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
}

/*
 * Reads one encrypted blob from an existing app-private SQLite database and decrypts it with a key
 * derived from the package name through CryptoUtils.digest. Method a opens the database through a
 * lazily created static DbHelper. It queries the first matching row and closes both the cursor and
 * the database in the finally block. DbHelper supplies only the name and version 5, and its create
 * and upgrade hooks are empty, so it never builds or changes the schema.
 */
package com.getui.gtc.b;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.io.File;

/**
 * 数据库读取工具类
 */
public final class b {

    /**
     * Created on the first call of a that finds the database file, then reused on later calls.
     */
    private static DbHelper helper;

    /**
     * 从数据库中读取数据并解密
     *
     * @param context 上下文
     * @return 解密后的字符串，若数据库不存在、无记录或读取失败则为null
     */
    public static String a(Context context) {

        File dbFile = context.getDatabasePath(H3fbe2a2e._se_v1("").intern());
        // Checked first because getReadableDatabase would otherwise create a new file through
        // DbHelper, whose onCreate adds no tables.
        if (!dbFile.exists()) {
            return null;
        }

        if (helper == null) {
            helper = new DbHelper(context);
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Requests a single column with a one-argument where clause; only the first returned
            // row is read.
            cursor = db.query(
                    H3fbe2a2e._se_v1("").intern(), new String[]{H3fbe2a2e._se_v1("").intern()}, H3fbe2a2e._se_v1("").intern(),
                    new String[]{H3fbe2a2e._se_v1("").intern()}, null, null, null);

            String text = null;
            if (cursor != null && cursor.moveToNext()) {
                byte[] encoded = cursor.getBlob(0);
                // A null blob leaves text null. The decrypted bytes become text with the platform
                // default charset.
                if (encoded != null) {
                    // 以包名派生的密钥解密
                    text = new String(com.getui.gtc.util.crypto.CryptoUtils.decrypt(encoded, com.getui.gtc.util.crypto.CryptoUtils.digest(context.getPackageName())));
                }
            }

            return text;
        } catch (Exception e) {
            com.getui.gtc.util.log.Logger2.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // The database is closed after each call, so the next call reopens it through the
                // shared helper.
                db.close();
            }
        }

        // Reached only after an exception, which has been logged.
        return null;
    }

    public static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // An older file is moved to version 5 without any table change. A file with a higher
            // version makes the default onDowngrade throw, which a logs before returning null.
            super(context, H3fbe2a2e._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

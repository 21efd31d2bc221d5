/*
 * Stores any serializable object under a string key. putRecord serializes it, encrypts it,
 * Base64-encodes it, and writes a row with the key, the current time and the text. getRecord reads
 * the row and reverses those steps. Text longer than 2087152 characters is written to a cache file
 * instead, and the row keeps a marker. Both methods catch every Throwable and log it.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.DimRecord;
import com.getui.gtc.dim.device2.DimLogger;
import com.getui.gtc.dim.device2.SystemUtils2;

import java.io.File;

public class DimTable extends AbstractTable {

    /**
     * Returns null when no row matches or any step fails. Only the first matching row is read.
     */
    public final DimRecord getRecord(String key) {
        String dataColumn = StringDecoder.decodeString("").intern();
        String timeColumn = StringDecoder.decodeString("").intern();
        Cursor cursor = null;
        DimRecord dimRecord = null;
        try {
            // String.valueOf turns a null key into the text "null" rather than failing.
            cursor = getReadableDatabase().query(StringDecoder.decodeString("").intern(), new String[]{timeColumn, dataColumn}, StringDecoder.decodeString("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex(dataColumn));
                long ts = cursor.getLong(cursor.getColumnIndex(timeColumn));
                cursor.close();
                // a marker value means the payload was too large and was written to a cache file
                if(!TextUtils.isEmpty(data) && data.equals(StringDecoder.decodeString("").intern())){
                    // The file name must match the one putRecord builds: a hex digest of the key
                    // plus the same decoded suffix. If the file is missing, the marker itself is
                    // what gets decoded below.
                    File file = new File(GtcProvider.context().getCacheDir(),CryptTools.digestToHexString(StringDecoder.decodeString("").intern(),(key + StringDecoder.decodeString("").intern()).getBytes()));
                    if(file.exists()) {
                        data = new String(SystemUtils2.readFileBytes(file));
                    }
                }
                // The order undoes putRecord: Base64 first, then decryption, then deserialization.
                byte[] raw = Base64.decode(data, Base64.DEFAULT);
                byte[] decrypted = SecureCryptTools.getInstance().decrypt(raw);
                Object obj = SystemUtils2.deserialize(decrypted);

                // ts is the time putRecord stored, in milliseconds since the epoch.
                dimRecord = new DimRecord(obj, ts);
            }
        } catch (Throwable ex) {
            DimLogger.logWarning(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return dimRecord;
    }

    @Override
    public String createSql() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decodeString("").intern();
    }

    /**
     * Returns true only when replace gave a result other than -1. Any exception leaves success at
     * -1, so the method returns false.
     */
    public final boolean putRecord(String key, Object obj){
        long success = -1L;
        try {
            byte[] data = SystemUtils2.serialize(obj);
            String result = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(data), Base64.DEFAULT);
            // oversized payloads go to a cache file and the row only keeps a marker
            if(result.length() > 2087152L){
                SystemUtils2.writeBytesToFile(result.getBytes(), new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecoder.decodeString("").intern(), (key + StringDecoder.decodeString("").intern()).getBytes())));
                result = StringDecoder.decodeString("").intern();
            }
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decodeString("").intern(),key);
            // This timestamp is what getRecord later returns as the record time.
            values.put(StringDecoder.decodeString("").intern(),System.currentTimeMillis());
            values.put(StringDecoder.decodeString("").intern(),result);
            success = this.replace(null, values);
        }catch(Throwable e){
            DimLogger.logWarning(e);
        }
        return success != -1;
    }
}

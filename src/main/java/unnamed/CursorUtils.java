/*
 * Turns one cursor row into a list of boxed values by mapping each column's storage type to
 * byte[], Double, Long or String. In debug builds each value is also logged with its index, type
 * code and, for arrays, the component type. The two locale helpers both resolve a BCP 47 language
 * tag through Locale.forLanguageTag.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CursorUtils {

    /**
     * Reads columns 0 to count-1 in order, so count must not exceed the cursor's column count. The
     * cursor must already be positioned on a row.
     */
    public static List<Object> getRowValues(Cursor cursor, int count) {
        List<Object> values = new ArrayList<>(count);
        for (int c = 0; c < count; c++) {
            Object cursorValue = getCursorValue(cursor, c);
            if (Config.DEBUG) {
                String arrayType = null;
                String suffix = StringDecoder._se_v1("").intern();
                if (cursorValue != null) {
                    // For array values such as blobs, the component type name is logged, because
                    // the array class name alone is not readable.
                    arrayType = cursorValue.getClass().isArray() ? (StringDecoder._se_v1("").intern() + (cursorValue.getClass().getComponentType().getName()) + suffix) : cursorValue.getClass().getName();
                }
                String valueMeta = StringDecoder._se_v1("").intern() + c + StringDecoder._se_v1("").intern() + (cursor.getType(c))  + StringDecoder._se_v1("").intern() + cursorValue + (arrayType == null ? "" : (StringDecoder._se_v1("").intern() + arrayType + suffix));
                Log.d(StringDecoder._se_v1("").intern(), valueMeta);
            }
            values.add(cursorValue);
        }
        return values;
    }

    public static Object getCursorValue(Cursor cursor, int columnIndex) {
        Object cursorValue = null;
        // FIELD_TYPE_NULL and any other unlisted type match no case, so the method returns null
        // for them.
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_BLOB:
                cursorValue = cursor.getBlob(columnIndex);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                cursorValue = cursor.getDouble(columnIndex);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                cursorValue = cursor.getLong(columnIndex);
                break;
            case Cursor.FIELD_TYPE_STRING:
                cursorValue = cursor.getString(columnIndex);
                break;
        }
        return cursorValue;
    }

    public static Locale localeFromTag(String tag) {
        return Locale.forLanguageTag(tag);
    }

    public static Locale getLocale(String tag) {
        return localeFromTag(tag);
    }
}

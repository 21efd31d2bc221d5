package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/** Finds a media item's thumbnail file through the query and opens it through the resolver. */
public final class ThumbnailDataSource {
    public final List<?> parsers;
    public final ThumbnailQuery query;
    public final Object arrayPool;
    public final ContentResolver resolver;

    public ThumbnailDataSource(List<?> parsers, ThumbnailQuery query, Object arrayPool, ContentResolver resolver) {
        this.parsers = parsers;
        this.query = query;
        this.arrayPool = arrayPool;
        this.resolver = resolver;
    }

    /** The thumbnail's stream; null when the item has no thumbnail row. */
    public InputStream open(Uri uri) throws FileNotFoundException {
        String path = getPath(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return resolver.openInputStream(Uri.fromFile(new File(path)));
    }

    /** The thumbnail file's length in bytes, -1 if unknown. */
    public int getLength(Uri uri) {
        String path = getPath(uri);
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        return file.isFile() && file.length() <= Integer.MAX_VALUE ? (int) file.length() : -1;
    }

    private String getPath(Uri uri) {
        Cursor cursor = query.query(uri);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

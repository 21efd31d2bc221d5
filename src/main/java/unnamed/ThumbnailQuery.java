package unnamed;

import android.database.Cursor;
import android.net.Uri;

/** Looks up the thumbnail row of a media item; column 0 holds the thumbnail's file path. */
public interface ThumbnailQuery {
    Cursor query(Uri uri);
}

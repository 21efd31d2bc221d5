/*
 * A Glide data fetcher that loads a thumbnail stream for a media content Uri through a
 * ThumbnailDataSource. The data source is built with either an image or a video ThumbnailQuery.
 * The factories choose the query. loadData opens the stream, keeps it in a field so cleanup can
 * later close it, and passes it to Glide's callback. A FileNotFoundException is reported through
 * onLoadFailed instead. cancel does nothing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MediaStoreThumbnailFetcher implements DataFetcher<InputStream> {
    public final ThumbnailDataSource source;
    public InputStream stream;
    public final Uri uri;
    
    public static class ImageThumbnailQuery implements ThumbnailQuery {
        /**
         * Each query uses a fixed one-column projection.
         */
        public static final String[] PROJECTION = {StringDecoder.decodeString("").intern()};
        public final ContentResolver resolver;
        
        public ImageThumbnailQuery(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }
        
        @Override
        public Cursor query(Uri uri) {
            // The Uri's last path segment is the only selection argument. For example,
            // .../images/media/42 searches the image thumbnails table with "42".
            String lastPathSegment = uri.getLastPathSegment();
            String selection = StringDecoder.decodeString("").intern();
            String[] selectionArgs = {lastPathSegment};
            return this.resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, null);
        }
    }
    
    public static class VideoThumbnailQuery implements ThumbnailQuery {
        public static final String[] PROJECTION = {StringDecoder.decodeString("").intern()};
        public final ContentResolver resolver;
        
        public VideoThumbnailQuery(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }
        
        @Override
        public Cursor query(Uri uri) {
            // Works the same way as the image query, but searches the video thumbnails table.
            String lastPathSegment = uri.getLastPathSegment();
            String selection = StringDecoder.decodeString("").intern();
            String[] selectionArgs = {lastPathSegment};
            return this.resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, null);
        }
    }
    
    /**
     * The data source combines objects taken from the Glide instance for this context with the
     * given query and the context's content resolver.
     */
    public static MediaStoreThumbnailFetcher create(Context context, Uri uri, ThumbnailQuery thumbnailQuery) {
        return new MediaStoreThumbnailFetcher(uri, new ThumbnailDataSource(com.bumptech.glide.a.d(context).k().g(), thumbnailQuery, com.bumptech.glide.a.d(context).f(), context.getContentResolver()));
    }
    
    public static MediaStoreThumbnailFetcher forImage(Context context, Uri uri) {
        return create(context, uri, new ImageThumbnailQuery(context.getContentResolver()));
    }
    
    public static MediaStoreThumbnailFetcher forVideo(Context context, Uri uri) {
        return create(context, uri, new VideoThumbnailQuery(context.getContentResolver()));
    }
    
    public MediaStoreThumbnailFetcher(Uri uri, ThumbnailDataSource thumbnailDataSource) {
        this.uri = uri;
        this.source = thumbnailDataSource;
    }
    
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
    
    @Override
    public void cleanup() {
        // This closes the stream that loadData stored. It is null if loadData never stored one.
        // Close failures are ignored, because cleanup has no caller to report them to.
        InputStream inputStream = this.stream;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException unused) {
            }
        }
    }
    
    @Override
    public void cancel() {
    }
    
    @Override
    public DataSource getDataSource() {
        // Marks the data as local, not fetched from a remote source.
        return DataSource.LOCAL;
    }
    
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> dataCallback) {
        try {
            // The stream is stored before the callback runs, so cleanup can close it afterwards.
            InputStream openStream = openStream();
            this.stream = openStream;
            dataCallback.onDataReady(openStream);
        } catch (FileNotFoundException e) {
            // The debug entry is written only when the tag is loggable at level 3, which is DEBUG.
            // The failure is passed to the callback either way.
            if (Log.isLoggable(StringDecoder.decodeString("").intern(), 3)) {
                Log.d(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), e);
            }
            dataCallback.onLoadFailed(e);
        }
    }
    
    // Wraps the stream with its known length when one is available.
    public final InputStream openStream() throws FileNotFoundException {
        InputStream open = this.source.open(this.uri);
        // The length is asked for only when a stream was opened. A null stream skips the lookup
        // and is returned as null. With a length of 5000, the result is limited to 5000 bytes,
        // while -1 returns the raw stream.
        int length = open != null ? this.source.getLength(this.uri) : -1;
        return length != -1 ? new LengthLimitedStream(open, length) : open;
    }
}

// Stand-in for the image loader's main object under its shrunk name (no artifact serves it): its parser registry and byte-array pool.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.util.Collections;
import java.util.List;

public final class a {
    private static a instance;

    private final ParserRegistry registry = new ParserRegistry();
    private final ArrayPool arrayPool = new LruArrayPool();

    /** The one loader of the app. */
    public static synchronized a d(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** The registry. */
    public ParserRegistry k() {
        return registry;
    }

    /** The byte-array pool. */
    public ArrayPool f() {
        return arrayPool;
    }

    public static final class ParserRegistry {
        private final List<ImageHeaderParser> parsers =
                Collections.<ImageHeaderParser>singletonList(new DefaultImageHeaderParser());

        /** The image header parsers. */
        public List<ImageHeaderParser> g() {
            return parsers;
        }
    }
}

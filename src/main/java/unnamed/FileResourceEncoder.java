package unnamed;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;

/** Writes a resource to a file of the image cache. */
public interface FileResourceEncoder<T> {
    EncodeStrategy getEncodeStrategy(EncodeOptions options);

    boolean encode(ResourceHolder<T> resource, File file, EncodeOptions options);
}

/*
 * Glide file encoder that writes a resource's source bytes to the given file and reports SOURCE as
 * its strategy.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;
import java.io.IOException;

public class StreamFileEncoder implements FileResourceEncoder<ByteSource> {

    @Override
    public EncodeStrategy getEncodeStrategy(EncodeOptions encodeOptions) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(ResourceHolder<ByteSource> resource, File file, EncodeOptions encodeOptions) {
        ByteSource streamBinder = resource.get();
        boolean success = false;
        try {
            FileUtils.copy(streamBinder.getData(), file);
            success = true;
        } catch (IOException e) {
            String name = StringDecoder._se_v1("").intern();
            if (Log.isLoggable(name, Log.WARN)) {
                Log.w(name, StringDecoder._se_v1("").intern(), e);
            }
        }
        return success;
    }

}

package unnamed;

/**
 * Settings of the photo manager engine.
 */
public class PhotoManagerConfig {
    public int thumbnailSize = 256;
    public boolean useOriginFile = false;
}

/*
 * Records which kind of media a pick asks for, as one of the three constants below.
 */
package unnamed;

/**
 * What to pick: images, videos or both.
 */
public final class PickRequest {
    public static final int IMAGE_AND_VIDEO = 0;
    public static final int IMAGE_ONLY = 1;
    public static final int VIDEO_ONLY = 2;

    public final int mediaType;

    public PickRequest(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }
}

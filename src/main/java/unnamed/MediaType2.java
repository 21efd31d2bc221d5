/*
 * Wraps a content type string and compares it by its exact text.
 */
package unnamed;

/** A content type such as text/plain; charset=utf-8. */
public final class MediaType2 {
    public final String mediaType;

    public MediaType2(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public boolean equals(Object other) {
        // Case and spacing matter, so "text/plain" and "Text/Plain" are not equal.
        return other instanceof MediaType2 && ((MediaType2) other).mediaType.equals(mediaType);
    }

    @Override
    public int hashCode() {
        return mediaType.hashCode();
    }

    @Override
    public String toString() {
        return mediaType;
    }
}

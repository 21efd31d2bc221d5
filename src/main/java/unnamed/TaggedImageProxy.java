/*
 * Pairs a d0 with the Integer tag from the TagHolder its H() returns. Construction fails with
 * IllegalArgumentException when the holder or tag is null or the tag is not an Integer, and close
 * forwards to the wrapped d0.
 */
package unnamed;

import apkmanager.stringen.v1.H3fbe2a2e;

public final class TaggedImageProxy implements ImageHolder {
    public final int tagId;
    public final androidx.camera.core.d0 image;

    public TaggedImageProxy(androidx.camera.core.d0 image) {

        TagHolder tagBundle = image.H();
        if (tagBundle == null) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        Object tag = tagBundle.getTag();
        if (tag == null) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        if (!(tag instanceof Integer)) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        tagId = (Integer) tag;
        this.image = image;
    }

    public void close() {
        image.close();
    }
}

/*
 * Something that holds an image and is released through close.
 */
package unnamed;

public interface ImageHolder {
    void close();
}

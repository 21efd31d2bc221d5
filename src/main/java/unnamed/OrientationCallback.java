/*
 * Receives the new rotation value when the orientation changes.
 */
package unnamed;

public interface OrientationCallback {
    void onRotationChanged(int rotation);
}

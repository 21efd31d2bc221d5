package unnamed;

/** Watches the audio output routes and tells a callback when one comes or goes. */
public interface AudioRouteWatcher {
    boolean hasMatchingDevice(AudioRoute route);

    boolean startListening(RouteCallback callback);

    interface RouteCallback {
        void onRouteAdded(AudioRoute route);

        void onRouteRemoved(AudioRoute route);
    }
}

package unnamed;

/** Build-time switches of the app's helpers. */
public final class Config {
    public static boolean DEBUG = false;

    private Config() {
    }
}

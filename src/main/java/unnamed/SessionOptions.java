package unnamed;

/** The camera session options that an image-capture config carries; one default set. */
public final class SessionOptions {
    public static final SessionOptions DEFAULT = new SessionOptions();

    private SessionOptions() {
    }
}

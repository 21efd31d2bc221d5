package unnamed;

/** The per-capture camera options that an image-capture config carries; one default set. */
public final class CaptureOptions {
    public static final CaptureOptions DEFAULT = new CaptureOptions();

    private CaptureOptions() {
    }
}

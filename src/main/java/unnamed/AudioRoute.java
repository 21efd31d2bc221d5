package unnamed;

/** An audio output route: a named product (Bluetooth), the earpiece, the speaker or a wired headset. */
public abstract class AudioRoute {
    public final String name;

    AudioRoute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }

    public static final class ProductRoute extends AudioRoute {
        public ProductRoute(String name) {
            super(name);
        }
    }

    public static final class EarpieceRoute extends AudioRoute {
        /** Bit 0 of mask set means the default name. */
        public EarpieceRoute(String name, int mask, DefaultConstructorMarker marker) {
            super((mask & 1) != 0 ? "Earpiece" : name);
        }
    }

    public static final class SpeakerRoute extends AudioRoute {
        /** Bit 0 of mask set means the default name. */
        public SpeakerRoute(String name, int mask, DefaultConstructorMarker marker) {
            super((mask & 1) != 0 ? "Speaker" : name);
        }
    }

    public static final class WiredRoute extends AudioRoute {
        /** Bit 0 of mask set means the default name. */
        public WiredRoute(String name, int mask, DefaultConstructorMarker marker) {
            super((mask & 1) != 0 ? "Wired headset" : name);
        }
    }
}

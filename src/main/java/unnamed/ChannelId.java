package unnamed;

/** The name of a channel. */
public final class ChannelId {
    public final String name;

    public ChannelId(String name) {
        this.name = name;
    }
}

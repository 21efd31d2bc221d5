package unnamed;

/** Hands out the buffers that sample data is kept in. */
public final class Allocator {
    public final int individualAllocationSize;

    public Allocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    public byte[] allocate() {
        return new byte[individualAllocationSize];
    }
}

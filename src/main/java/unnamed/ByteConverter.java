package unnamed;

/** Bytes of a Base64 text, as Base64Decoder reads it. */
public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] decode(String text) {
        return Base64Decoder.decode(text);
    }
}

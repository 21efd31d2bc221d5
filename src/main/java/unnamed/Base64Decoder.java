package unnamed;

import java.util.Base64;

// Base64 text (line breaks allowed) to bytes.
public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}

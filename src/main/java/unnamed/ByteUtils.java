package unnamed;

/**
 * Holds the decoding of the header names that HttpService hides for the production hosts. No
 * decoder is shipped with this build: the call fails, and HttpService logs it and sends the
 * request without those headers.
 */
public class ByteUtils {
    public static byte[] decode(String encoded) {
        throw new UnsupportedOperationException("Hidden strings are not decoded in this build");
    }
}

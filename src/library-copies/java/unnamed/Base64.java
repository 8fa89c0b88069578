package unnamed;

/**
 * Base64 related utilities.
 */
public abstract class Base64 {
    /**
     * Standard base 64 alphabet as defined by RFC 4648.
     */
    public static final byte[] STANDARD_ALPHABET;

    static {
        ByteStringCompanion companion = ByteStringCompanion.INSTANCE;
        // Index 0–63 maps a 6-bit value to its character.
        STANDARD_ALPHABET = ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet of RFC 4648; the result is not kept.
        ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}

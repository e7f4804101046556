package caching;

/**
 * The hex digits of a digest string, and the shared buffer a SHA-256 digest is written into.
 */
public final class HexUtils {
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();
    public static final char[] hexBuffer = new char[64];
}

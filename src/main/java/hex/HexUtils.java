package hex;

/**
 * Hex text of bytes (HexUtil's format) and bytes of a hex key.
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        return HexUtil.toHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return HexUtil.toHex(bytes);
    }

    /** "0AF2" gives {0x0A, (byte) 0xF2}. */
    public static byte[] keyBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

package hex;

/**
 * Bytes as upper-case hex for the BLE logs: {0x0A, (byte) 0xF2} gives "0AF2"; null gives "".
 */
public final class HexUtil {

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}

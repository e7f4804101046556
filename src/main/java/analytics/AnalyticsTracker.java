package analytics;

import java.util.Arrays;

/**
 * Byte helpers of the BLE reply assembly (GattCallbackHandler).
 */
public final class AnalyticsTracker {

    /** first followed by second. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /** Bytes from index from up to, not including, index to. */
    public static byte[] copyRange(byte[] source, int from, int to) {
        return Arrays.copyOfRange(source, from, to);
    }

    /** Bytes from index from up to, not including, index to (copyRange, as the reply parser names it). */
    public static byte[] subBytes(byte[] source, int from, int to) {
        return copyRange(source, from, to);
    }
}

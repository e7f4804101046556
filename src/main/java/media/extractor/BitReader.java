/*
 * Reads bit fields through media3's ParsableBitArray over data up to limit; since data is exposed,
 * a caller may refill its bytes and reposition to read them.
 */
package media.extractor;

import androidx.media3.common.util.ParsableBitArray;

/**
 * Reads bit fields from data, whose bytes the caller may refill.
 */
public final class BitReader {
    public final byte[] data;
    private final ParsableBitArray bits;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.bits = new ParsableBitArray(data, limit);
    }

    /**
     * The position counts bits, so 8 is the first bit of the second byte.
     */
    public void setPosition(int position) {
        bits.setPosition(position);
    }

    public int readBits(int count) {
        return bits.readBits(count);
    }

    public void skipBits(int count) {
        bits.skipBits(count);
    }
}

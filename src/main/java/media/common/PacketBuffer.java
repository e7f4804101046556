/*
 * Wraps media3's ParsableByteArray so a section reader consumes a section's bytes front to back;
 * each read or skip moves the one shared position.
 */
package media.common;

import androidx.media3.common.util.ParsableByteArray;

/**
 * The bytes of a transport stream section, read from the front.
 */
public final class PacketBuffer {
    private final ParsableByteArray bytes;

    public PacketBuffer(byte[] data) {
        this.bytes = new ParsableByteArray(data);
    }

    public int readUnsignedByte() {
        return bytes.readUnsignedByte();
    }

    public void skipBytes(int count) {
        bytes.skipBytes(count);
    }

    /**
     * Bytes between the read position and the array's end; zero once the whole section is
     * consumed.
     */
    public int bytesLeft() {
        return bytes.bytesLeft();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        bytes.readBytes(buffer, offset, length);
    }
}

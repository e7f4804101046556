/*
 * Lets a media retriever or player read from a ByteBuffer: readAt moves the buffer's own position
 * to each requested offset before copying, and getSize reports the buffer's limit.
 */
package R3;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

/**
 * Media data read from a ByteBuffer.
 */
public class E_2 extends MediaDataSource {
    private final ByteBuffer buffer;

    public E_2(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int readAt(long position, byte[] dest, int offset, int size) {
        if (position >= buffer.limit()) {
            return -1;
        }
        buffer.position((int) position);
        // With limit 100, readAt(90, dest, 0, 32) copies only the 10 bytes left.
        int count = Math.min(size, buffer.remaining());
        buffer.get(dest, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }

    @Override
    public void close() {
    }
}

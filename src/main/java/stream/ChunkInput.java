package stream;

import java.io.IOException;

/**
 * A source of bytes that a ChunkReader reads from and closes.
 */
public interface ChunkInput {
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}

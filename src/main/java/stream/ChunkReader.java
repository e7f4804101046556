package stream;

import java.io.IOException;

/**
 * Reads the next length bytes of input into its own buffer.
 */
public interface ChunkReader {
    void readBytes(ChunkInput input, int length) throws IOException;
}

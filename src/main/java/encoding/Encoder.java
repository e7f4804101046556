package encoding;

import java.io.File;

/**
 * Writes data to a file; true when written.
 */
public interface Encoder {
    boolean writeStreamToFile(Object data, File file, DecodeOptions options);
}

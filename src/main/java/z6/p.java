package z6;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Writes itself as protobuf fields.
 */
public interface p {
    void o(CodedOutputStream output) throws IOException;
}

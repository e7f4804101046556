package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset the stream's descriptor texts are read in.
 */
public final class CharsetHolder {
    public static final Charset charset = StandardCharsets.UTF_8;
}

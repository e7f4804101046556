/*
 * Carries one Glide Options object, fixed at construction, into Encoder.writeStreamToFile calls.
 */
package encoding;

import com.bumptech.glide.load.Options;

/**
 * Options of an encode.
 */
public class DecodeOptions {
    public final Options options;

    public DecodeOptions(Options options) {
        this.options = options;
    }
}

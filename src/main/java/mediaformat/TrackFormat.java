/*
 * Copies a FormatBuilder's fields into a final track format; the initializationData list itself is
 * shared with the builder, not copied.
 */
package mediaformat;

import java.util.List;

/**
 * The format of one track, taken from a FormatBuilder.
 */
public final class TrackFormat {
    public final String mimeType;
    public final String language;
    public final int captionChannel;
    public final List initializationData;

    public TrackFormat(FormatBuilder builder) {
        this.mimeType = builder.mimeType;
        this.language = builder.language;
        this.captionChannel = builder.captionChannel;
        this.initializationData = builder.initializationData;
    }
}

package mediaformat;

import java.util.List;

/**
 * The fields of a track format being built (caption tracks: MIME type, language, channel).
 */
public final class FormatBuilder {
    public String mimeType;
    public String language;
    public int captionChannel;
    public List initializationData;
}

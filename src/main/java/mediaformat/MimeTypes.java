package mediaformat;

/**
 * MIME type spelling, as media3 normalises it.
 */
public final class MimeTypes {
    public static String normalize(String mimeType) {
        return androidx.media3.common.MimeTypes.normalizeMimeType(mimeType);
    }
}

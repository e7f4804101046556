package mediaformat;

import java.util.UUID;

/**
 * The DRM scheme of clear content: media3's nil UUID.
 */
public final class MediaConstants {
    public static final UUID SCHEME_UUID = androidx.media3.common.C.UUID_NIL;
}

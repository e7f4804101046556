package media;

import android.media.MediaMetadataRetriever;

/**
 * Points a MediaMetadataRetriever at a video source.
 */
public interface FrameSourceInitializer {
    void initialize(MediaMetadataRetriever mediaMetadataRetriever, Object source);
}

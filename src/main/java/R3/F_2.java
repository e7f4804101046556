package R3;

import android.media.MediaMetadataRetriever;

/**
 * Glide's MediaMetadataRetriever initializer: e points the retriever at the data.
 */
public interface F_2 {
    void e(MediaMetadataRetriever retriever, Object data);
}

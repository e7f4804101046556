package J2;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;

/**
 * Seeker of a media stream (media3 extractor, library-internal): reads the next position from the
 * input, builds the seek map and starts a seek.
 */
public interface D_2 {
    long x(ExtractorInput input);

    SeekMap h();

    void A(long timeUs);
}

package J2;

import K0.A_2;
import K0.k_2;

/**
 * Seeker of a media stream (media3 extractor, library-internal): reads the next position from the
 * input, builds the seek map and starts a seek.
 */
public interface D_2 {
    long x(k_2 input);

    A_2 h();

    void A(long timeUs);
}

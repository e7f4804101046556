package K0;

import androidx.media3.extractor.SeekMap;

/**
 * media3's SeekMap.Unseekable: a stream of the given duration (us) that can't be seeked.
 */
public class s_2 extends SeekMap.Unseekable implements A_2 {
    public s_2(long durationUs) {
        super(durationUs);
    }
}

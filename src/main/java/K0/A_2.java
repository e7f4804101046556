package K0;

import androidx.media3.extractor.SeekMap;

/**
 * media3's SeekMap.
 */
public interface A_2 extends SeekMap {
}

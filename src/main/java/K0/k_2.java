package K0;

import androidx.media3.extractor.ExtractorInput;

/**
 * media3's ExtractorInput.
 */
public interface k_2 extends ExtractorInput {
}

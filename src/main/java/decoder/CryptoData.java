package decoder;

import android.media.MediaCodec;

/**
 * The encryption data of one sample, in the form the platform codec takes it.
 */
public final class CryptoData {
    public final MediaCodec.CryptoInfo frameworkInfo = new MediaCodec.CryptoInfo();
}

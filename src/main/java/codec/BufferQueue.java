/*
 * Declares the calls that start, flush and shut down the feeding of input buffers to a media
 * codec, queue plain or encrypted buffers, and pass it parameters.
 */
package codec;

import android.os.Bundle;

import decoder.CryptoData;

/**
 * Hands input buffers to a media codec.
 */
public interface BufferQueue {
    void start();

    void flush();

    void shutdown();

    void queueInputBuffer(int index, int size, long presentationTime, int flags);

    /**
     * Unlike queueInputBuffer, this takes the buffer's CryptoData in place of a size.
     */
    void queueSecureInputBuffer(int index, CryptoData cryptoData, long presentationTime, int flags);

    void setParameters(Bundle bundle);
}

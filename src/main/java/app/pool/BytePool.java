package app.pool;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Glide's pool of byte arrays.
 */
public interface BytePool extends ArrayPool {
}

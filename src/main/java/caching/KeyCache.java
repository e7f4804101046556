package caching;

import com.bumptech.glide.util.LruCache;

/**
 * The cache of computed key digests, least recently used first out.
 */
public final class KeyCache extends LruCache<Object, Object> {
    public KeyCache(long size) {
        super(size);
    }
}

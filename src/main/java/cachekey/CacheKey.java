package cachekey;

import java.security.MessageDigest;

/**
 * A cache key that writes its identity into a digest.
 */
public interface CacheKey {
    void updateDigest(MessageDigest digest);
}

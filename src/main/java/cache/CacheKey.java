package cache;

/**
 * Key of a cached resource.
 */
public interface CacheKey {
}

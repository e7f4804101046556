package scrolling;

import cache.CacheKey;

/**
 * Loader of one cached resource into its holder (a MultiTypeHolder).
 */
public class ScrollListener {
    public final CacheKey key;
    public final Object holder;

    public ScrollListener(CacheKey key, Object holder) {
        this.key = key;
        this.holder = holder;
    }
}

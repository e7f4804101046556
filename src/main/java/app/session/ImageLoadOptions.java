package app.session;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader that network image views load their pictures through: Volley's, over the
 * app's request queue, with the last decoded bitmaps kept in memory.
 */
public final class ImageLoadOptions extends ImageLoader {

    // The merged parts MultiTypeCallback reads: the Rx scheduler of apply (scheduling.Scheduler)
    // and the store of the fetched token of then, kind 25 (tokens.TokenStore).
    public Object scheduler;
    public Object tokenStore;

    public ImageLoadOptions(RequestQueue queue) {
        super(queue, new MemoryCache(40));
    }

    static final class MemoryCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache;

        MemoryCache(int maxEntries) {
            this.cache = new LruCache<>(maxEntries);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return this.cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            this.cache.put(url, bitmap);
        }
    }
}

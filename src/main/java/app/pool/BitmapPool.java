/*
 * Contract for a pool that hands out bitmaps by width, height and config, takes them back, and
 * shrinks on trim or clear requests.
 */
package app.pool;

import android.graphics.Bitmap;

public interface BitmapPool {

    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void trimMemory(int level);

    void clearMemory();
}

package i8;

import android.graphics.Bitmap;

/**
 * Bitmap pool (Glide's, under other names): l gets a bitmap, n a dirty one, o puts one back,
 * u trims to a level, z clears.
 */
public interface k_2 {
    Bitmap l(int width, int height, Bitmap.Config config);

    Bitmap n(int width, int height, Bitmap.Config config);

    void o(Bitmap bitmap);

    void u(int level);

    void z();
}

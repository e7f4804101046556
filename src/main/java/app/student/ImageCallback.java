/*
 * Receives a decoded image, its encoded text and its file path.
 */
package app.student;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageReady(Bitmap bitmap, String encodedImage, String filePath);
}

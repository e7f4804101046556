/*
 * The immutable result of decoding an image: a bitmap that may be null, its encoded text and the
 * temporary file path.
 */
package app.student;

import android.graphics.Bitmap;

public final class ProcessedImage {
    public final Bitmap bitmap ;
    public final String encodedImage ;
    public final String filePath ;

    public ProcessedImage ( Bitmap bitmap ,String encodedImage, String filePath){
        this.bitmap = bitmap;
        this.encodedImage = encodedImage;
        this.filePath = filePath;
    }
}

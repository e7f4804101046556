package app.student;

import android.net.Uri;

/**
 * A picture to crop on the profile page: the picked image and the name the cropped copy gets.
 */
public final class CropRequest {
    public String fileName;
    public Uri uri;
}

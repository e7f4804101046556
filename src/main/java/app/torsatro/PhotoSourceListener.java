/*
 * Serves the temperature screen's photo picking. It acts on the user's choice of camera or gallery
 * and receives the finished image. Missing permissions are routed to the fragment's alerts instead
 * of opening the camera or gallery. A ready bitmap is added as a new photo with a negative local
 * ID.
 */
package app.torsatro;

import app.student.ImageCallback;
import app.adapter.OnItemSelectedListener;

import androidx.core.content.PermissionChecker;
import app.image.ImageUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

public final class PhotoSourceListener implements ImageCallback, OnItemSelectedListener {
    public final TemperatureRecordFragment activity;

    public PhotoSourceListener(TemperatureRecordFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemPosition) {
        TemperatureRecordFragment fragment = this.activity;
        // Item 0 opens the camera and item 1 opens the gallery. Any other index is ignored.
        if (itemPosition != 0) {
            if (itemPosition == 1) {
                // On API 33 and above, the photo picker launcher is used and needs no storage
                // permission, so the check below is skipped.
                if (Build.VERSION.SDK_INT >= 33) {
                    fragment.photoPicker.launch(2);
                } else if (PermissionChecker.checkSelfPermission(fragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        TemperatureRecordFragment.showAlert(fragment, 1);
                    } else {
                        TemperatureRecordFragment.showAlert(fragment, 2);
                    }
                } else {
                    // Opens the system gallery with request code 1, and the fragment's result
                    // handling reads that code.
                    fragment.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                }
            }
        } else if (PermissionChecker.checkSelfPermission(fragment.getContext(), "android.permission.CAMERA") != 0) {
            TemperatureRecordFragment.showAlert(fragment, 4);
        } else {
            fragment.launchCamera();
        }
    }

    @Override
    public void onImageReady(Bitmap bitmapImage, String filePath, String imageUri) {
        if (bitmapImage != null) {
            TemperatureRecordFragment fragment = this.activity;
            // Pre-decrementing photoCounter gives each new local photo its own ID, so a counter of
            // 0 gives -1 and then -2.
            fragment.addPhotoView(bitmapImage, filePath, --fragment.photoCounter);
            // On API 29 and above, the temporary image at imageUri is deleted once the bitmap has
            // been added, unless the URI is null or empty.
            if (Build.VERSION.SDK_INT >= 29 && imageUri != null && !imageUri.isEmpty()) {
                ImageUtils.deleteFile(imageUri);
            }
        }
    }
}

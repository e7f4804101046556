package app.groupmessage;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.dispatch2.TaggedHandler;
import app.student.PermissionCallback;
import app.ui.MultiTypeHolder;

import common.MediaPickListener;

import java.io.File;
import java.io.IOException;

/**
 * Where a chat picture comes from. Kind 0 gets the photo picker's choice; kind 1 runs once the
 * camera may be used and takes a photo (request 0, its path kept in MessagingFragment_PhotoPath);
 * kind 2 runs once storage may be read and opens the gallery (request 1). A chosen picture goes
 * to the image preview as for a gallery pick.
 */
public final class ImageSourceHandler implements PermissionCallback, MediaPickListener {
    public final MessagingFragment fragment;
    public final int kind;

    public ImageSourceHandler(MessagingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onMediaPicked(Uri uri) {
        if (uri != null) {
            MultiTypeHolder.loadThumbnail(fragment.getContext(), uri, fragment.imageUtils, new TaggedHandler(16, fragment));
        }
    }

    @Override
    public void onPermissionGranted() {
        if (this.kind == 2) {
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = File.createTempFile("JPEG_", ".jpg", fragment.getActivity().getExternalFilesDir(null));
            // The camera returns no path for the file it wrote, so the path is kept for request 0.
            fragment.app.getSharedPreferences("MyPrefsFile", 0).edit().putString("MessagingFragment_PhotoPath", photoFile.getAbsolutePath()).apply();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), fragment.app.getPackageName() + ".fileprovider", photoFile));
            fragment.startActivityForResult(intent, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

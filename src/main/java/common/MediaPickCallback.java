package common;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.ui.MultiTypeHolder;

/**
 * Result callback of the system photo picker that a MultiTypeHolder registers: hands the picked
 * item (null when the user picked none) to the holder's MediaPickListener.
 */
public final class MediaPickCallback implements ActivityResultCallback<Uri> {
    public final int kind;
    public final MultiTypeHolder picker;

    public MediaPickCallback(int kind, MultiTypeHolder picker) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public void onActivityResult(Uri uri) {
        ((MediaPickListener) picker.data2).onMediaPicked(uri);
    }
}

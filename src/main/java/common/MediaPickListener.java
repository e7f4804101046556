package common;

import android.net.Uri;

/** Told which picture the system photo picker returned (null when the user picked none). */
public interface MediaPickListener {
    void onMediaPicked(Uri uri);
}

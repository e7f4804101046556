/*
 * A single-method callback interface that is handed a Uri.
 */
package app.student;

import android.net.Uri;

public interface UriCallback {
    void onUriSelected(Uri uri);
}

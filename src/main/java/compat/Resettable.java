package compat;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builder of a ContentInfoCompat: the parts beside clip and source, then the result.
 */
public interface Resettable {
    void setContentUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle extras);

    ContentInfoCompat buildContentInfo();
}

/*
 * Stand-in for Fetch2's DefaultStorageResolver, which no registry serves: the folder Fetch2 keeps
 * its temporary files in. Downloader writes straight to each download's file.
 */
package app.storage;

import android.content.Context;

public final class TempStorage {
    public final Context context;
    public final String tempPath;

    public TempStorage(Context context, String tempPath) {
        this.context = context;
        this.tempPath = tempPath;
    }
}

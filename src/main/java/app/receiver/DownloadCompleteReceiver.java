/*
 * Filters the completion broadcast by id, looks up that download's status in DownloadManager,
 * shows a saved or error toast, then unregisters itself.
 */
package app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;

/**
 * Registered for DOWNLOAD_COMPLETE before a download is queued. When its download ends (any
 * download when downloadId is left 0) it tells the user whether the file was saved and
 * unregisters itself.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    public long downloadId;
    public String fileName;

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Completions of other downloads are ignored. With downloadId 0, every completion passes,
        // and the id from the intent (-1 if absent) is what gets queried.
        if (this.downloadId != 0 && id != this.downloadId) {
            return;
        }
        boolean saved = false;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing service, a null cursor or an empty cursor leaves saved false, so the error
        // toast is shown.
        Cursor cursor = manager == null ? null : manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                saved = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        Toast.makeText(context, saved ? R.string.download_complete : R.string.download_photo_error_message, Toast.LENGTH_SHORT).show();
        // Unregistering tries the application context first. If that context throws
        // IllegalArgumentException, the receiver was registered elsewhere, so it retries on the
        // given context.
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            context.unregisterReceiver(this);
        }
    }
}

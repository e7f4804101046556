package app.fetch.core;

import app.download.DownloadTask;

import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.tonyodev.fetch2.FetchListener;

/**
 * Hears the download client's changes on the UI thread. Kind 1, the batch download screen: a new
 * download gets its row, every other change updates the row (bytes per second shown as its size),
 * and a removed download loses it.
 */
public final class DownloadProgressListener implements FetchListener {
    public final int kind;
    public final Object owner;

    public DownloadProgressListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAdded(DownloadTask task) {
        ((BatchDownloadActivity) owner).adapter.addOrUpdateTask(task);
    }

    @Override
    public void onChanged(DownloadTask task, long bytesPerSecond) {
        ((BatchDownloadActivity) owner).adapter.updateProgress(task, bytesPerSecond);
    }
}

/*
 * Stand-in for com.tonyodev.fetch2.FetchListener of the Fetch2 download manager, which no registry
 * serves, with the two calls the stand-in makes: onAdded for a new download, onChanged for each
 * later change of state or progress (Fetch2 splits that into onQueued, onProgress, onPaused,
 * onCompleted, onError, onRemoved ...).
 */
package com.tonyodev.fetch2;

import app.download.DownloadTask;

public interface FetchListener {
    void onAdded(DownloadTask download);

    /**
     * bytesPerSecond is 0 when no bytes are flowing.
     */
    void onChanged(DownloadTask download, long bytesPerSecond);
}

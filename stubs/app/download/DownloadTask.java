/*
 * Stand-in for com.tonyodev.fetch2.Download of the Fetch2 download manager, which no registry
 * serves: one download, its URL, the local file it is written to, its state and progress.
 */
package app.download;

import app.download.state.DownloadStatus;

public final class DownloadTask {
    public final int id;
    public final String url;
    // The local file path the download is written to.
    public final String fileUrl;
    public final int groupId;
    public DownloadStatus status = DownloadStatus.ADDED;
    public long downloadedBytes;
    // -1 while the server has not told the length.
    public long totalBytes = -1;
    public String error;

    public DownloadTask(String url, String fileUrl, int groupId) {
        this.url = url;
        this.fileUrl = fileUrl;
        this.groupId = groupId;
        // Like Fetch2, the id is made from the URL and the file, so the same request keeps its id.
        this.id = (url + fileUrl).hashCode();
    }

    /**
     * A snapshot for the UI thread while the download thread goes on changing this one.
     */
    public DownloadTask copy() {
        DownloadTask copy = new DownloadTask(url, fileUrl, groupId);
        copy.status = status;
        copy.downloadedBytes = downloadedBytes;
        copy.totalBytes = totalBytes;
        copy.error = error;
        return copy;
    }

    @Override
    public String toString() {
        return url;
    }
}

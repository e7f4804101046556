/*
 * Stand-in for com.tonyodev.fetch2.Status of the Fetch2 download manager, which no registry
 * serves: the state of a download, in Fetch2's order (DownloadAdapter switches on the ordinals).
 */
package app.download.state;

public enum DownloadStatus {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED,
    ADDED
}

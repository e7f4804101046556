/*
 * Stand-in for Fetch2's DownloadManagerImpl, which no registry serves: runs one download on a
 * download thread and tells the listeners how it went. A stopped download is left in the state
 * its stopper gave it.
 */
package app.fetch.core;

import app.download.DownloadTask;
import app.download.state.DownloadStatus;
import app.fetch.Downloader;
import app.fetch.coordinator.DownloadCoordinator;
import app.session.ListenerHub;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadHandler {
    public final Downloader downloader;
    public final DownloadCoordinator coordinator;
    public final ListenerHub listeners;

    public DownloadHandler(Downloader downloader, DownloadCoordinator coordinator, ListenerHub listeners) {
        this.downloader = downloader;
        this.coordinator = coordinator;
        this.listeners = listeners;
    }

    /**
     * whenDone runs on the download thread once the download ended, whichever way.
     */
    public void start(DownloadTask task, Runnable whenDone) {
        AtomicBoolean stopped = new AtomicBoolean();
        coordinator.running.put(task.id, stopped);
        task.status = DownloadStatus.DOWNLOADING;
        task.error = null;
        listeners.onChanged(task, 0);
        coordinator.executor.execute(() -> {
            try {
                downloader.download(task, stopped, listeners);
                if (!stopped.get()) {
                    task.status = DownloadStatus.COMPLETED;
                }
            } catch (IOException e) {
                if (!stopped.get()) {
                    task.status = DownloadStatus.FAILED;
                    task.error = e.toString();
                }
            }
            coordinator.running.remove(task.id);
            if (!stopped.get()) {
                listeners.onChanged(task, 0);
            }
            whenDone.run();
        });
    }
}

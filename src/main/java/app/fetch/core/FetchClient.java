/*
 * Stand-in for com.tonyodev.fetch2.FetchImpl of the Fetch2 download manager, which no registry
 * serves: a client of a namespace's downloads. Callers post its requests (FetchTask, BatchTask,
 * ListenerTask, FetchAction) to workerHandler under lock after ensureOpen; the methods below run
 * on the worker thread, and results reach the Func callbacks on the UI thread.
 */
package app.fetch.core;

import android.os.Handler;

import app.download.DownloadTask;
import app.download.state.DownloadStatus;
import app.fetch.DownloadRequest;
import app.fetch.FetchSettings;
import app.fetch.NetworkSetting;
import app.fetch.SortOrder;
import app.fetch.database.DownloadDatabase;
import app.fetch.handler.WorkerHandler;
import app.logging.FetchLog;
import app.session.ListenerHub;

import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FetchClient {
    public final Object lock = new Object();
    public final FetchSettings settings;
    public final WorkerHandler workerHandler;
    public final Handler uiHandler;
    public final DownloadHandler downloadHandler;
    public final FetchLog logger;
    public final ListenerHub listenerHub;
    public final DownloadDatabase database;
    public final ScheduledRunnable statusRunnable = new ScheduledRunnable(this);
    public volatile boolean closed;

    public FetchClient(FetchSettings settings, WorkerHandler workerHandler, Handler uiHandler, DownloadHandler downloadHandler, FetchLog logger, ListenerHub listenerHub, DownloadDatabase database) {
        this.settings = settings;
        this.workerHandler = workerHandler;
        this.uiHandler = uiHandler;
        this.downloadHandler = downloadHandler;
        this.logger = logger;
        this.listenerHub = listenerHub;
        this.database = database;
    }

    public void ensureOpen() {
        if (closed) {
            throw new IllegalStateException(logger.tag + " client is closed; build a new one");
        }
    }

    public void removeListener(FetchListener listener) {
        synchronized (lock) {
            ensureOpen();
            listenerHub.remove(listener);
        }
    }

    public void addListener(FetchListener listener) {
        listenerHub.add(listener);
    }

    /**
     * Queues a download per request; a request for a download already known keeps that one.
     */
    public void enqueue(List<DownloadRequest> requests, Func func) {
        List<DownloadTask> queued = new ArrayList<>();
        for (DownloadRequest request : requests) {
            DownloadTask task = new DownloadTask(request.url, request.file, request.groupId);
            if (database.get(task.id) == null) {
                task.status = DownloadStatus.QUEUED;
                database.put(task);
                listenerHub.onAdded(task);
            }
            queued.add(database.get(task.id).copy());
        }
        deliver(func, queued);
        startQueued();
    }

    public void getDownloads(Func func) {
        List<DownloadTask> all = new ArrayList<>();
        for (DownloadTask task : database.all(settings.sortOrder)) {
            all.add(task.copy());
        }
        deliver(func, all);
    }

    public void getDownloadsInGroups(List<Integer> groups, Func func) {
        deliver(func, downloadHandler.listeners.groupInfoSource.inGroups(groups));
    }

    /**
     * Paused, failed, cancelled or only added downloads are queued again, going on from the
     * bytes already in their files.
     */
    public void resume(List<Integer> ids, Func func) {
        changeStatus(ids, false, func);
    }

    /**
     * The downloads start over from their first byte.
     */
    public void restart(List<Integer> ids, Func func) {
        changeStatus(ids, true, func);
    }

    /**
     * A queued or running download is paused; any other is resumed.
     */
    public void pauseOrResume(List<Integer> ids, Func func) {
        for (Integer id : ids) {
            DownloadTask task = database.get(id);
            if (task != null && (task.status == DownloadStatus.QUEUED || task.status == DownloadStatus.DOWNLOADING)) {
                downloadHandler.coordinator.stop(id);
                task.status = DownloadStatus.PAUSED;
                listenerHub.onChanged(task, 0);
            } else {
                resume(Collections.singletonList(id), func);
            }
        }
    }

    private void changeStatus(List<Integer> ids, boolean fromStart, Func func) {
        List<DownloadTask> changed = new ArrayList<>();
        for (Integer id : ids) {
            DownloadTask task = database.get(id);
            if (task == null || !fromStart && (task.status == DownloadStatus.QUEUED || task.status == DownloadStatus.DOWNLOADING || task.status == DownloadStatus.COMPLETED)) {
                continue;
            }
            downloadHandler.coordinator.stop(id);
            if (fromStart) {
                new File(task.fileUrl).delete();
                task.downloadedBytes = 0;
            }
            task.status = DownloadStatus.QUEUED;
            listenerHub.onChanged(task, 0);
            changed.add(task.copy());
        }
        deliver(func, changed);
        startQueued();
    }

    /**
     * The downloads leave the list (listeners see them removed); their files stay.
     */
    public void remove(List<Integer> ids, Func func) {
        List<DownloadTask> removed = new ArrayList<>();
        for (Integer id : ids) {
            DownloadTask task = database.get(id);
            if (task != null) {
                downloadHandler.coordinator.stop(id);
                task.status = DownloadStatus.REMOVED;
                listenerHub.onChanged(task, 0);
                database.remove(id);
                removed.add(task.copy());
            }
        }
        deliver(func, removed);
    }

    /**
     * Clears the list for a fresh start: running downloads stop and every download is dropped
     * (listeners see it removed); the files stay.
     */
    public void refresh() {
        for (DownloadTask task : database.all(SortOrder.ASC)) {
            downloadHandler.coordinator.stop(task.id);
            task.status = DownloadStatus.REMOVED;
            listenerHub.onChanged(task, 0);
        }
        database.clear();
    }

    public void close() {
        synchronized (lock) {
            closed = true;
        }
        for (DownloadTask task : database.all(SortOrder.ASC)) {
            downloadHandler.coordinator.stop(task.id);
        }
        logger.log("closed");
        workerHandler.release();
    }

    /**
     * Starts the queued downloads, oldest first, while the coordinator has room. Each one that
     * ends posts statusRunnable again, so the queue moves on.
     */
    public void startQueued() {
        if (settings.networkSetting == NetworkSetting.GLOBAL_OFF) {
            return;
        }
        for (DownloadTask task : database.all(SortOrder.ASC)) {
            if (task.status == DownloadStatus.QUEUED && downloadHandler.coordinator.canStart(task.id)) {
                downloadHandler.start(task, () -> workerHandler.post(statusRunnable));
            }
        }
    }

    private void deliver(Func func, List<DownloadTask> result) {
        if (func != null) {
            uiHandler.post(() -> func.call(result));
        }
    }
}

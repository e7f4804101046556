/*
 * Stand-in for Fetch2's FetchDatabaseManagerWrapper, which no registry serves: the downloads of a
 * namespace, read and written from the worker thread and the download threads alike.
 */
package app.fetch.database;

import app.download.DownloadTask;
import app.fetch.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadDatabase {
    public final DatabaseManager manager;

    public DownloadDatabase(DatabaseManager manager) {
        this.manager = manager;
    }

    public DownloadTask get(int id) {
        synchronized (manager) {
            return manager.downloads.get(id);
        }
    }

    public void put(DownloadTask task) {
        synchronized (manager) {
            manager.downloads.put(task.id, task);
        }
    }

    public void remove(int id) {
        synchronized (manager) {
            manager.downloads.remove(id);
        }
    }

    public List<DownloadTask> all(SortOrder order) {
        List<DownloadTask> list;
        synchronized (manager) {
            list = new ArrayList<>(manager.downloads.values());
        }
        if (order == SortOrder.DESC) {
            Collections.reverse(list);
        }
        return list;
    }

    public void clear() {
        synchronized (manager) {
            manager.downloads.clear();
        }
    }
}

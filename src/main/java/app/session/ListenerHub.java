/*
 * Stand-in for Fetch2's ListenerCoordinator, which no registry serves: the listeners of a
 * namespace, told of each change of a download on the UI thread, with a snapshot of it.
 */
package app.session;

import android.os.Handler;

import app.api.ApiClient;
import app.download.DownloadTask;
import app.fetch.group.GroupInfoSource;

import com.tonyodev.fetch2.FetchListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHub {
    public final GroupInfoSource groupInfoSource;
    public final Handler uiHandler;
    public final CopyOnWriteArrayList<FetchListener> listeners = new CopyOnWriteArrayList<>();

    public ListenerHub(GroupInfoSource groupInfoSource, ApiClient downloadProvider, Handler uiHandler) {
        this.groupInfoSource = groupInfoSource;
        this.uiHandler = uiHandler;
    }

    public void add(FetchListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(FetchListener listener) {
        listeners.remove(listener);
    }

    public void onAdded(DownloadTask task) {
        DownloadTask snapshot = task.copy();
        uiHandler.post(() -> {
            for (FetchListener listener : listeners) {
                listener.onAdded(snapshot);
            }
        });
    }

    /**
     * A new state or progress; bytesPerSecond is 0 when no bytes are flowing.
     */
    public void onChanged(DownloadTask task, long bytesPerSecond) {
        DownloadTask snapshot = task.copy();
        uiHandler.post(() -> {
            for (FetchListener listener : listeners) {
                listener.onChanged(snapshot, bytesPerSecond);
            }
        });
    }
}

/*
 * Runs on the registry's event handler and hands one load error to the registry's listener, with
 * the IOException and the wasCanceled flag. The event pair holds the playlist window index and the
 * period id.
 */
package media.source;

import android.util.Pair;

import app.database.MultiTypeHandler;
import media.player.MediaSourceRegistry;

import java.io.IOException;

/**
 * Delivers a load error, already mapped to the playlist's window index, to the registry's
 * listener on its handler.
 */
public final class LoadErrorTask implements Runnable {
    private final MultiTypeHandler forwarder;
    private final Pair event;
    private final LoadInfo loadInfo;
    private final LoadData loadData;
    private final IOException error;
    private final boolean wasCanceled;

    public LoadErrorTask(MultiTypeHandler forwarder, Pair event, LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled, int kind) {
        this.forwarder = forwarder;
        this.event = event;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    /**
     * The listener and the pair's Integer window index and PeriodId are read only when the task
     * runs; other types in the pair throw ClassCastException.
     */
    @Override
    public void run() {
        ((MediaSourceRegistry) forwarder.second).eventListener.onLoadError((Integer) event.first, (PeriodId) event.second, loadInfo, loadData, error, wasCanceled);
    }
}

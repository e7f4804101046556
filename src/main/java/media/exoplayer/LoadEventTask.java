/*
 * Runs on the registry's event handler and hands one load event to the registry's listener. The
 * event pair holds the window index, already mapped to the playlist, and the period id; kind picks
 * which callback is told.
 */
package media.exoplayer;

import android.util.Pair;

import app.database.MultiTypeHandler;
import media.player.MediaSourceRegistry;
import media.source.LoadData;
import media.source.LoadInfo;
import media.source.MediaEventListener;
import media.source.PeriodId;

/**
 * Delivers a load event, already mapped to the playlist's window index, to the registry's
 * listener on its handler. kind: 0 started, 1 completed, 2 canceled.
 */
public final class LoadEventTask implements Runnable {
    private final MultiTypeHandler forwarder;
    private final Pair event;
    private final LoadInfo loadInfo;
    private final LoadData loadData;
    private final int kind;

    public LoadEventTask(MultiTypeHandler forwarder, Pair event, LoadInfo loadInfo, LoadData loadData, int kind) {
        this.forwarder = forwarder;
        this.event = event;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The registry and its listener are read when the task runs, not when it was built.
        MediaEventListener listener = ((MediaSourceRegistry) forwarder.second).eventListener;
        // event.first must hold an Integer and event.second a PeriodId, or the casts throw
        // ClassCastException here.
        int windowIndex = (Integer) event.first;
        PeriodId periodId = (PeriodId) event.second;
        switch (kind) {
            case 0:
                listener.onLoadStarted(windowIndex, periodId, loadInfo, loadData);
                break;
            case 1:
                listener.onLoadCompleted(windowIndex, periodId, loadInfo, loadData);
                break;
            // Any kind but 0 or 1 is reported as canceled: kind 2 here, and any other value as
            // well.
            default:
                listener.onLoadCanceled(windowIndex, periodId, loadInfo, loadData);
                break;
        }
    }
}

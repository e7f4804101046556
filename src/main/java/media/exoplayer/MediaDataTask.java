/*
 * Runs on the registry's event handler and forwards one media data event, its pair holding the
 * playlist window index and the period id.
 */
package media.exoplayer;

import android.util.Pair;

import app.database.MultiTypeHandler;
import media.player.MediaSourceRegistry;
import media.source.LoadData;
import media.source.MediaEventListener;
import media.source.PeriodId;

/**
 * Delivers a media data event to the registry's listener on its handler. kind: 0 downstream
 * format changed, 1 upstream discarded.
 */
public final class MediaDataTask implements Runnable {
    private final MultiTypeHandler forwarder;
    private final Pair event;
    private final LoadData loadData;
    private final int kind;

    public MediaDataTask(MultiTypeHandler forwarder, Pair event, LoadData loadData, int kind) {
        this.forwarder = forwarder;
        this.event = event;
        this.loadData = loadData;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The listener is read from the registry when the task runs.
        MediaEventListener listener = ((MediaSourceRegistry) forwarder.second).eventListener;
        // Only kind 0 is a format change; every other kind, 1 included, goes to
        // onUpstreamDiscarded.
        if (kind == 0) {
            listener.onDownstreamFormatChanged((Integer) event.first, (PeriodId) event.second, loadData);
        } else {
            listener.onUpstreamDiscarded((Integer) event.first, (PeriodId) event.second, loadData);
        }
    }
}

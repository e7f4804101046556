/*
 * Callbacks for one media source's loads and media data; each gets the playlist window index,
 * which the forwarding tasks have already mapped from the child source, and the period id.
 */
package media.source;

import java.io.IOException;

/**
 * Receives the load events of a media source; the window index is the playlist's.
 */
public interface MediaEventListener {
    void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    /**
     * error is the IOException the load ended with; wasCanceled is passed through as the forwarder
     * received it.
     */
    void onLoadError(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled);

    void onUpstreamDiscarded(int windowIndex, PeriodId periodId, LoadData loadData);

    void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData);
}

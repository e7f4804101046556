/*
 * Stand-in for com.tonyodev.fetch2.FetchConfiguration of the Fetch2 download manager, which no
 * registry serves: what a download client is built with.
 */
package app.fetch;

import android.content.Context;

import app.logging.FetchLog;
import app.storage.TempStorage;

/**
 * Bundles the seven parts a download client is built from: the downloader, network setting, log,
 * file-server downloader, temp storage and list order, each set once by the constructor and final
 * afterwards.
 */
public final class FetchSettings {
    public final Context context;
    public final Downloader downloader;
    public final NetworkSetting networkSetting;
    public final FetchLog log;
    public final ServerDownloader serverDownloader;
    public final TempStorage tempStorage;
    public final SortOrder sortOrder;

    /**
     * Stores each reference as passed, with no copies or null checks, so a null argument stays
     * null in the settings.
     */
    public FetchSettings(Context context, Downloader downloader, NetworkSetting networkSetting, FetchLog log, ServerDownloader serverDownloader, TempStorage tempStorage, SortOrder sortOrder) {
        this.context = context;
        this.downloader = downloader;
        this.networkSetting = networkSetting;
        this.log = log;
        this.serverDownloader = serverDownloader;
        this.tempStorage = tempStorage;
        this.sortOrder = sortOrder;
    }
}

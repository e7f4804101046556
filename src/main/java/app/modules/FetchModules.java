/*
 * Stand-in for Fetch2's FetchModulesBuilder.Modules, which no registry serves: what one client is
 * built from, the namespace's shared modules plus its own download handler.
 */
package app.modules;

import android.os.Handler;

import app.api.ApiClient;
import app.fetch.FetchSettings;
import app.fetch.coordinator.DownloadCoordinator;
import app.fetch.core.DownloadHandler;
import app.fetch.database.DownloadDatabase;
import app.fetch.group.GroupInfoSource;
import app.fetch.handler.WorkerHandler;
import app.network.NetworkMonitor;
import app.session.ListenerHub;

/**
 * The client's modules: most are kept as passed in, and the download handler and network monitor
 * are made new for each instance.
 */
public final class FetchModules {
    public final FetchSettings configuration;
    public final WorkerHandler workerHandler;
    public final DownloadDatabase database;
    public final Handler uiHandler;
    public final ListenerHub listenerHub;
    public final DownloadHandler downloadHandler;
    public final NetworkMonitor networkMonitor;

    public FetchModules(FetchSettings configuration, WorkerHandler workerHandler, DownloadDatabase database, ApiClient downloadProvider, GroupInfoSource groupInfoSource, Handler uiHandler, DownloadCoordinator coordinator, ListenerHub listenerHub) {
        this.configuration = configuration;
        this.workerHandler = workerHandler;
        this.database = database;
        this.uiHandler = uiHandler;
        this.listenerHub = listenerHub;
        // Each FetchModules gets its own handler, built from the configuration's downloader and
        // wired to the same listenerHub this object holds.
        this.downloadHandler = new DownloadHandler(configuration.downloader, coordinator, listenerHub);
        // configuration must be non-null and already carry its downloader and context, because
        // both are read during construction.
        this.networkMonitor = new NetworkMonitor(configuration.context);
    }
}

/*
 * Stand-in for Fetch2's FetchModulesBuilder.Holder, which no registry serves: the modules one
 * namespace keeps for the next client built on it.
 */
package app.fetch.core;

import android.os.Handler;

import app.api.ApiClient;
import app.fetch.coordinator.DownloadCoordinator;
import app.fetch.database.DownloadDatabase;
import app.fetch.group.GroupInfoSource;
import app.fetch.handler.WorkerHandler;
import app.network.NetworkMonitor;
import app.session.ListenerHub;

/**
 * All fields are final and set once by the constructor, so a set never swaps a module after
 * ModuleRegistry caches it under its namespace string.
 */
public final class ModuleSet {
    /**
     * WorkerHandler.release drops from ModuleRegistry.cache every set whose workerHandler is the
     * released one, so this reference ties the set's life to its worker thread.
     */
    public final WorkerHandler workerHandler;
    public final DownloadDatabase database;
    /**
     * GroupInfoSource answers group queries by scanning this provider's downloads in ascending
     * order.
     */
    public final ApiClient downloadProvider;
    public final GroupInfoSource groupInfoSource;
    public final Handler uiHandler;
    public final DownloadCoordinator coordinator;
    public final ListenerHub listenerHub;
    public final NetworkMonitor networkMonitor;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public ModuleSet(WorkerHandler workerHandler, DownloadDatabase database, ApiClient downloadProvider, GroupInfoSource groupInfoSource, Handler uiHandler, DownloadCoordinator coordinator, ListenerHub listenerHub, NetworkMonitor networkMonitor) {
        this.workerHandler = workerHandler;
        this.database = database;
        this.downloadProvider = downloadProvider;
        this.groupInfoSource = groupInfoSource;
        this.uiHandler = uiHandler;
        this.coordinator = coordinator;
        this.listenerHub = listenerHub;
        this.networkMonitor = networkMonitor;
    }
}

/*
 * Stand-in for Fetch2's DownloadManagerCoordinator, which no registry serves: the downloads of a
 * namespace that are running, each with its stop flag, so no download runs twice and at most
 * limit run at once.
 */
package app.fetch.coordinator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadCoordinator {
    public final int limit;
    public final ConcurrentHashMap<Integer, AtomicBoolean> running = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "LibGlobalFetchLib download");
        thread.setDaemon(true);
        return thread;
    });

    public DownloadCoordinator(int limit) {
        this.limit = limit;
    }

    public boolean canStart(int id) {
        return running.size() < limit && !running.containsKey(id);
    }

    /**
     * Tells a running download to stop; its thread ends at the next block it reads.
     */
    public void stop(int id) {
        AtomicBoolean stopped = running.get(id);
        if (stopped != null) {
            stopped.set(true);
        }
    }
}

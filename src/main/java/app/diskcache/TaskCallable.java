/*
 * Runs one of several unrelated jobs, chosen by taskType, and each job reads its input from the
 * single payload object. The caller must pass a payload of the type that the chosen branch casts
 * to. Type 0 trims a DiskLruCache while holding its lock, type 2 runs a WorkerTask at background
 * priority, type 4 runs a Runnable, and any type not listed reloads a HomeFragment.
 */
package app.diskcache;

import android.os.Binder;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.async.WorkerTask;
import app.function.Mapper;
import app.home.HomeFragment;
import app.pool.PlayerBase;
import app.report.ReportClient;
import app.report.ReportRequest;
import app.report.ReportService;
import app.report.RequestSender;

public final class TaskCallable implements Callable, Mapper {

    public final Object payload;
    public final int taskType;

    @Override
    public Object apply(Object obj) {
        // Every taskType, listed or not, returns the payload cast to Throwable.
        switch(taskType) {
            case 1:
            default:
                return (Throwable) payload;
        }
    }

    @Override
    public final Object call() throws IOException {
        DiskLruCache cache;
        switch (taskType) {
            case 0 :
                cache = (DiskLruCache) payload;
                // Holding the cache's monitor keeps the trim and the journal rebuild from
                // overlapping other code that locks the same cache. When journalWriter is null the
                // branch returns without doing any work.
                synchronized (cache) {
                    DiskLruCache cache2 = (DiskLruCache) payload;
                    if (cache2.journalWriter == null) {
                        return null;
                    }
                    cache2.trimToSize();
                    // The rebuild is checked only after the trim, and redundantOpCount is set to 0
                    // only when a rebuild has run.
                    if (((DiskLruCache) payload).journalRebuildRequired()) {
                        ((DiskLruCache) payload).rebuildJournal();
                        ((DiskLruCache) payload).redundantOpCount = 0;
                    }
                    return null;
                }
            case 1 :
                return (Throwable) payload;
            case 2 :
                WorkerTask task = (WorkerTask) payload;
                // invoked is set before the work starts, and failed is set only if runTask or the
                // flush throws. postResult(null) sits in finally, so a result is posted whether
                // the task succeeds or fails, and any throwable is then rethrown.
                task.invoked.set(true);
                try {
                    // 10 is Android's THREAD_PRIORITY_BACKGROUND.
                    android.os.Process.setThreadPriority(10);
                    task.runTask();
                    Binder.flushPendingCommands();
                } catch (Throwable t) {
                    task.failed.set(true);
                    throw t;
                }
                finally {
                    task.postResult(null);
                }
                return null;
            case 3 :
                ReportService service = (ReportService) payload;
                service.sender.prepare();
                RequestSender sender = service.sender;
                RequestSender.checkInitialized(sender.player);
                PlayerBase player = sender.player;
                // This branch always ends in an exception after the player is released.
                // target.getClass() throws NullPointerException first if target is null.
                player.release();
                ReportClient target = (ReportClient) player.target;
                target.getClass();
                throw new IllegalStateException("Unexpected call on client side");
            case 4 :
                ((Runnable) payload).run();
                return null;
            default:
                HomeFragment.reload((HomeFragment) payload);
                return null;
        }
    }

    /**
     * Makes a type-3 callable whose payload is the service.
     */
    public TaskCallable(ReportService service, ReportRequest request, String str) {
        this.taskType = 3;
        this.payload = service;
    }

    public TaskCallable(int type, Object data) {
        this.taskType = type;
        this.payload = data;
    }
}

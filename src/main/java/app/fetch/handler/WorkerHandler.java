/*
 * Stand-in for Fetch2's HandlerWrapper, which no registry serves: the worker thread every client
 * of a namespace posts its requests to, counting its users; the last user to leave stops it.
 */
package app.fetch.handler;

import android.os.Handler;
import android.os.HandlerThread;

import app.fetch.core.ModuleRegistry;
import app.fetch.core.ModuleSet;

public final class WorkerHandler {
    public final Object lock = new Object();
    public boolean closed;
    public int usageCount;
    public final HandlerThread thread;
    public final Handler handler;

    public WorkerHandler() {
        thread = new HandlerThread("LibGlobalFetchLib");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        synchronized (lock) {
            if (!closed) {
                handler.post(runnable);
            }
        }
    }

    /**
     * One user is done; after the last, the thread ends and its modules leave ModuleRegistry.
     */
    public void release() {
        synchronized (lock) {
            if (closed || --usageCount > 0) {
                return;
            }
            closed = true;
            thread.quitSafely();
        }
        synchronized (ModuleRegistry.lock) {
            ModuleRegistry.cache.values().removeIf(modules -> modules.workerHandler == this);
        }
    }
}

/*
 * Stand-in for FetchImpl's posted batch request runnables of the Fetch2 download manager, which no
 * registry serves. Code 0 queues the requests in items, 2 starts the downloads of the ids in items
 * over, 3 hands func the downloads of the groups in items, 4 pauses those of the ids that are
 * queued or running and resumes the others, 5 removes those of the ids from the list; the
 * (client, ids, func) form resumes the downloads of ids.
 */
package app.fetch.core;

import com.tonyodev.fetch2core.Func;

import java.util.List;

public final class BatchTask implements Runnable {
    public final List items;
    public final FetchClient client;
    public final Func func;
    public final int code;

    public BatchTask(List items, FetchClient client, Func func, int code) {
        this.items = items;
        this.client = client;
        this.func = func;
        this.code = code;
    }

    public BatchTask(FetchClient client, List ids, Func func) {
        this(ids, client, func, 1);
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                client.enqueue(items, func);
                return;
            case 1:
                client.resume(items, func);
                return;
            case 2:
                client.restart(items, func);
                return;
            case 3:
                client.getDownloadsInGroups(items, func);
                return;
            case 4:
                client.pauseOrResume(items, func);
                return;
            case 5:
                client.remove(items, func);
                return;
            default:
                throw new IllegalStateException("no batch request " + code);
        }
    }
}

/*
 * Stand-in for FetchImpl's posted request runnables of the Fetch2 download manager, which no
 * registry serves: code 1 hands the client's downloads to func; the (action, client) form runs a
 * FetchAction while the client is still open.
 */
package app.fetch.core;

import com.tonyodev.fetch2core.Func;

public final class FetchTask implements Runnable {
    public final FetchClient client;
    public final Func func;
    public final FetchAction action;
    public final int code;

    public FetchTask(FetchClient client, Func func, int code) {
        this.client = client;
        this.func = func;
        this.action = null;
        this.code = code;
    }

    public FetchTask(FetchAction action, FetchClient client) {
        this.client = client;
        this.func = null;
        this.action = action;
        this.code = -1;
    }

    @Override
    public void run() {
        if (action != null) {
            if (!client.closed) {
                action.run();
            }
            return;
        }
        switch (code) {
            case 1:
                client.getDownloads(func);
                return;
            default:
                throw new IllegalStateException("no fetch request " + code);
        }
    }
}

/*
 * Stand-in for FetchImpl's posted addListener runnable of the Fetch2 download manager, which no
 * registry serves: code 0 adds the listener.
 */
package app.fetch.core;

import com.tonyodev.fetch2.FetchListener;

public final class ListenerTask implements Runnable {
    public final FetchClient client;
    public final FetchListener listener;
    public final int code;

    public ListenerTask(FetchClient client, FetchListener listener, int code) {
        this.client = client;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                client.addListener(listener);
                return;
            default:
                throw new IllegalStateException("no listener request " + code);
        }
    }
}

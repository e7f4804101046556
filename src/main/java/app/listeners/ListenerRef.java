package app.listeners;

import java.util.concurrent.Executor;

/**
 * One listener of the connectivity watch of GroupSocketClient: what to run when the network
 * changes, and the executor it runs on.
 */
public final class ListenerRef {
    public final Executor executor;
    public final Runnable onChange;

    public ListenerRef(Executor executor, Runnable onChange) {
        this.executor = executor;
        this.onChange = onChange;
    }
}

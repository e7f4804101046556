/*
 * Stand-in for Fetch2's PriorityListProcessor runnable, which no registry serves: posted to the
 * worker thread whenever the queue may move, it starts the queued downloads there is room for.
 */
package app.fetch.core;

public final class ScheduledRunnable implements Runnable {
    public final FetchClient client;

    public ScheduledRunnable(FetchClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.startQueued();
    }
}

package network;

/**
 * Counts the push inbox's sync requests still out. Each request is counted up before it is queued
 * and down once when its answer or error arrives; the last count down runs onComplete.
 */
public final class RequestCounter {

    public int pendingCount;
    public Runnable onComplete;

    public void increment() {
        pendingCount++;
    }

    public void countDown() {
        pendingCount--;
        if (pendingCount <= 0 && onComplete != null) {
            onComplete.run();
        }
    }
}

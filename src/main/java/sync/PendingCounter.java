package sync;

/**
 * Counts the parts of a job still running (the eKey list request and the reader scan). Each part
 * calls enter() when it starts and leave() when it ends; the last leave() runs onDone once.
 */
public final class PendingCounter {
    public int count;
    public Runnable onDone;

    public final void enter() {
        count++;
    }

    public final void leave() {
        count--;
        if (count == 0 && onDone != null) {
            Runnable task = onDone;
            onDone = null;
            task.run();
        }
    }
}

package sync;

import java.util.ArrayList;

/**
 * Counts the parts of the home eKey scan still running (the key list request and the reader
 * scan). Each part calls enter() when it starts and deliver() when it ends; the last deliver()
 * runs onDone once. The scan leaves the readers it saw in results (serial numbers) and statuses
 * (their signal strengths), so the key is chosen again once the list has been stored.
 */
public final class PendingCounter {
    public int count;
    public Runnable onDone;
    public ArrayList results;
    public ArrayList statuses;

    public final void enter() {
        count++;
    }

    public final void deliver() {
        count--;
        if (count == 0 && onDone != null) {
            Runnable task = onDone;
            onDone = null;
            task.run();
        }
    }
}

/*
 * Runs on a worker thread to resend pending upload entries in rounds through the scheduler. Each
 * failed entry is kept for the next round, and each round that leaves entries waits longer than
 * the last. The job stops when all entries succeed, the session is cancelled or the thread is
 * interrupted, and then clears the scheduler's worker.
 */
package app.upload.retry;

import concurrent.AsyncJob;
import concurrent.Session;

import entries.PendingEntry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;

public final class RetryRunnable extends AsyncJob {

    public final LinkedList<PendingEntry> pending;
    public final RetryScheduler manager;
    public final boolean force;

    public RetryRunnable(RetryScheduler scheduler, LinkedList<PendingEntry> pending, boolean force) {
        manager = scheduler;
        this.pending = pending;
        this.force = force;
    }

    @Override
    public final void execute() {
        // Any exception ends the retry quietly; the worker is cleared either way so the scheduler
        // can start a new one.
        try {
            retryPending(pending, force);
        } catch (Exception ignored) {}
        manager.worker = null;
    }

    public final void retryPending(LinkedList<PendingEntry> entries, boolean force) {
        AbstractList<PendingEntry> list = entries;
        try {
            // Waits one second before the first round.
            Thread.sleep((long) 1000.0f);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and stops without further rounds.
            Thread.currentThread().interrupt();
            return;
        }
        Session session;
        if ((session = manager.session).state.isCancelled()) return;

        // Retry in rounds until every entry is handled, waiting longer after each failed round
        int attemptIndex = 0;
        while (list.size() > 0) {
            if (session.state.isCancelled()) {
                return;
            }
            list.size();
            ArrayList<PendingEntry> newList = new ArrayList<>();
            // An entry stays only if sendEntry returns false.
            for (PendingEntry item : list) {
                if (!manager.sendEntry(item, force)) {
                    newList.add(item);
                }
            }
            list = newList;
            if (list.size() > 0) {
                // The index is capped at 5: after rounds 1 to 6 the waits are 10, 20, 30, 60, 120
                // and 300 s, then 300 s every round until cancellation or interrupt.
                int delaySeconds = RetryScheduler.RETRY_DELAYS_SECONDS[(Math.min(attemptIndex, 5))];
                long delay = (long) delaySeconds * 1000;
                attemptIndex++;
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

}

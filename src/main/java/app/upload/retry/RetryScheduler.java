/*
 * Sends one pending entry at a time and decides whether it can be dropped. The mode either accepts
 * entries outright or routes them by kind to one of two senders. Accepted entries are removed, and
 * sendEntry returns true so RetryRunnable leaves them out of its next round. Any failure returns
 * false so the entry is retried.
 */
package app.upload.retry;

import app.ui.MultiTypeHolder;

import app.database.MultiTypeHandler;

import app.dispatch2.TaggedHandler;

import concurrent.Session;

import entries.PendingEntry;

import java.util.Objects;

import senders.EntrySender;

import util.StringBuilderFactory;

public final class RetryScheduler {

    public final String sessionId;
    public final String url;
    public final MultiTypeHandler dispatcher;
    public final TaggedHandler store;
    public final Session session;
    /**
     * 3 accepts every entry without sending; 2 accepts kind-1 entries without sending; other
     * values route by kind.
     */
    public final int mode;

    /**
     * Set by the caller that starts a RetryRunnable and cleared by it when it ends.
     */
    public Thread worker;

    public RetryScheduler(String sessionId, String url, int characteristics, TaggedHandler store, MultiTypeHandler dispatcher, Session tracker) {
        this.dispatcher = dispatcher;
        this.sessionId = sessionId;
        this.url = url;
        this.mode = characteristics;
        this.store = store;
        this.session = tracker;
    }

    /**
     * Returns true only when the entry is accepted and remove completes without throwing.
     */
    public final boolean sendEntry(PendingEntry entry, boolean force) {
        boolean handled = false;

        try {
            MultiTypeHolder holder = new MultiTypeHolder(sessionId, url, entry, 6);

            boolean accepted;
            int mode = this.mode;
            if (mode == 3) {
                accepted = true;
            } else if (mode == 2 && entry.getKind() == 1) {
                accepted = true;
            } else {
                // Kind is mapped through StringBuilderFactory.ordinal: 0 goes to the first sender,
                // 1 to the second, and any other value is not accepted.
                switch (StringBuilderFactory.ordinal(entry.getKind())) {
                    case 0:
                        ((EntrySender) dispatcher.first).send(holder, force);
                        accepted = true;
                        break;

                    case 1:
                        ((EntrySender) dispatcher.second).send(holder, force);
                        accepted = true;
                        break;

                    default:
                        accepted = false;
                        break;
                }
                // Marked processed only on this routing path, even when not accepted; the mode
                // shortcuts skip it.
                entry.markProcessed();
            }

            boolean shouldRemove;
            if (accepted) {

                store.getClass();
                entry.remove();
                shouldRemove = true;

            } else {

                shouldRemove = false;

            }

            if (shouldRemove) handled = true;

        } catch (Exception e) {

            Objects.toString(entry);

        }

        return handled;
    }

    /**
     * Wait in seconds after each failed round, indexed 0 to 5 by RetryRunnable.
     */
    public static final short[] RETRY_DELAYS_SECONDS = {10, 20, 30, 60, 120, 300};

}

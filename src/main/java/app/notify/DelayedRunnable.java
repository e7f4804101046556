package app.notify;

import app.adapter.ListFilter;
import app.background.BackgroundDataTask;
import app.lantero.RecordAdapter;

/**
 * Posted to the push message list after its search filter has shown the results (kind 0, target
 * the ListFilter): marks the shown messages read, as a reload without a search does.
 */
public final class DelayedRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        RecordAdapter adapter = (RecordAdapter) ((ListFilter) target).target;
        PushMessageFragment fragment = (PushMessageFragment) adapter.filterOrFragment;
        new BackgroundDataTask(15, fragment).execute(new String[0]);
    }
}

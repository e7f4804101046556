package app.callback;

import android.util.Log;

import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Answer of a download request. Kind 20, the batch download screen's queue; kind 0, a row's
 * Resume, Pause or Queued button. The rows themselves change through the screen's progress
 * listener, so the answer is only logged.
 */
public final class EnqueueCallback implements Func<List> {
    public final int kind;

    public EnqueueCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void call(List downloads) {
        Log.d("LibGlobalFetchLib", (kind == 20 ? "queued " : "resumed ") + downloads.size() + " downloads");
    }
}

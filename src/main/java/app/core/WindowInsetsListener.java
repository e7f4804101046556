package app.core;

import android.util.Log;

import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Answer of a download request of the batch download screen: kind 28, the downloads of a group
 * (BatchDownloadActivity.loadGroup); kind 29, a row's Start button. The rows change through the
 * screen's progress listener, so the answer is only logged.
 */
public final class WindowInsetsListener implements Func<List> {
    public final int kind;

    public WindowInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void call(List downloads) {
        Log.d("LibGlobalFetchLib", (kind == 28 ? "group has " : "started ") + downloads.size() + " downloads");
    }
}

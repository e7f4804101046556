package app.stats;

import java.io.IOException;

/**
 * Hears how a load ended: its bytes all came, it failed (the answer says whether to retry) or it
 * was canceled.
 */
public interface LoaderCallback {
    void onBytesTransferred(Loadable loadable, long elapsedMillis, long loadDurationMillis);

    LoadErrorAction onLoadFailed(Loadable loadable, IOException error, int errorCount);

    void onLoadCanceled(Loadable loadable, long elapsedMillis, long loadDurationMillis, boolean released);
}

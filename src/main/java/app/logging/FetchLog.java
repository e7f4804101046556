/*
 * Stand-in for Fetch2's FetchLogger, which no registry serves: logs under a tag the client may
 * change (BatchDownloadActivity gives it the namespace).
 */
package app.logging;

import android.util.Log;

public final class FetchLog {
    public String tag;

    public FetchLog(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}

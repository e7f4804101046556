package app.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records events of the pay web page (category, name and value) in the log.
 */
public final class AnalyticsTracker {
    public static void record(Context context, String category, String name, String value) {
        Log.i("PayEvent", category + "/" + name + "=" + value + " (" + context.getPackageName() + ")");
    }
}

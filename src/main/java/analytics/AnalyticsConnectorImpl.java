package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * The analytics connector of this app: no analytics library is bundled, so events go to the log.
 */
public final class AnalyticsConnectorImpl implements AnalyticsConnector {
    @Override
    public void logEvent(String origin, String name, Bundle params) {
        Log.d("Analytics", origin + " " + name + " " + params);
    }
}

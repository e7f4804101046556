package analytics;

import android.os.Bundle;

/**
 * Hands analytics events of an origin (such as "clx", the crash reporter) to the analytics
 * library.
 */
public interface AnalyticsConnector {
    void logEvent(String origin, String name, Bundle params);
}

package crashevents;

import android.os.Bundle;

/**
 * Receives analytics events (their parameters in a Bundle) for the crash reports.
 */
public interface EventReceiver {
    void onEvent(Bundle bundle);
}

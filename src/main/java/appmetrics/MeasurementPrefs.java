package appmetrics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The stored state of analytics sessions: time of the last event, whether a new session is due,
 * and the install referrer.
 */
public final class MeasurementPrefs {
    // 30 minutes without an event end a session.
    static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    public final AtomicLong lastEventTime = new AtomicLong();
    public final AtomicBoolean sessionPending = new AtomicBoolean();
    public final AtomicReference<String> referrer = new AtomicReference<>("");

    public boolean isSessionTimedOut(long now) {
        return now - lastEventTime.get() > SESSION_TIMEOUT_MILLIS;
    }
}

/*
 * Holds one MeasurementPrefs, MeasurementLog and Events list per tracker, and guards work on them.
 * ensureWorkerThread throws when called on the main looper, and ensureActive throws while the
 * runtime is disabled.
 */
package appmetrics;

import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Tracks analytics sessions on the analytics worker thread: its prefs, log, runtime and the
 * events and user properties it records.
 */
public final class SessionTracker {
    /**
     * Stored as Object, but the constructor only accepts a MeasurementRuntime, so the cast in
     * ensureActive holds.
     */
    public final Object runtime;
    private final MeasurementPrefs prefs = new MeasurementPrefs();
    private final MeasurementLog log = new MeasurementLog();
    private final Events events = new Events();

    public SessionTracker(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    public void ensureWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void ensureActive() {
        if (!((MeasurementRuntime) runtime).isEnabled()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public MeasurementPrefs prefs() {
        return prefs;
    }

    public MeasurementLog log() {
        return log;
    }

    public Events events() {
        return events;
    }

    /**
     * The events and user properties recorded, in order.
     */
    public static final class Events {
        public final ArrayList<Object[]> recorded = new ArrayList<>();

        public void setUserProperty(long timestamp, Object value, String origin, String name) {
            // Rows store timestamp, name, value, origin, which is not the argument order. logEvent
            // puts its Bundle in the value slot.
            recorded.add(new Object[]{timestamp, name, value, origin});
        }

        public void logEvent(long timestamp, Bundle params, String origin, String name) {
            recorded.add(new Object[]{timestamp, name, params, origin});
        }
    }
}

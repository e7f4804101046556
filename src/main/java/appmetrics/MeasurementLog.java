/*
 * Writes analytics messages to the Android log under the tag "Measurement", at the priority fixed
 * in each Level. logValue appends the value after a colon, so logValue(5, "count") writes "count:
 * 5".
 */
package appmetrics;

import android.util.Log;

/**
 * The analytics log; debug writes at debug level.
 */
public final class MeasurementLog {
    public final Level debug = new Level(Log.DEBUG);

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "Measurement", message);
        }

        public void logValue(Object value, String message) {
            Log.println(priority, "Measurement", message + ": " + value);
        }
    }
}

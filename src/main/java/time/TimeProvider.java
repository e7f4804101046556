package time;

/**
 * Source of the current time for the settings expiry.
 */
public interface TimeProvider {
    long getCurrentTimeMillis();
}

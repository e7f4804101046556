package z6;

import time.TimeProvider;

/**
 * Source of the current time for the settings expiry (the same as TimeProvider).
 */
public interface g_2 extends TimeProvider {
}

package appmetrics;

import java.util.HashSet;

/**
 * The analytics runtime: whether collection is on, its clock and its flags.
 */
public final class MeasurementRuntime {
    public final Clock clock = new Clock();
    public final Config config = new Config();
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Clock {
    }

    /**
     * Flags switched on; package is unused (flags are the same for all packages).
     */
    public static final class Config {
        public final HashSet<String> enabledFlags = new HashSet<>();

        public boolean isFlagEnabled(String packageName, String flag) {
            return enabledFlags.contains(flag);
        }
    }
}

package scheduling;

import java.util.Set;

/**
 * Upload timing of one priority: base delay, largest allowed delay (ms) and conditions.
 */
public class PriorityConfig {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public PriorityConfig(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}

package scheduling;

import java.util.Map;

import clock.TimeSource;

/**
 * Upload scheduling: the clock and the PriorityConfig of each priority.
 */
public class SchedulerSettings {
    public final TimeSource clock;
    public final Map values;

    public SchedulerSettings(TimeSource clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}

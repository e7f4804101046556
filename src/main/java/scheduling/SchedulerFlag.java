package scheduling;

/**
 * Condition a scheduled upload waits for.
 */
public enum SchedulerFlag {
    DEVICE_IDLE
}

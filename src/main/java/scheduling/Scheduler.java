package scheduling;

/**
 * The scheduler an Rx stream runs on.
 */
public interface Scheduler {
}

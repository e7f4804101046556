package recovery;

/**
 * Tries to repair a failed native library link; true when the load may be retried.
 */
public interface LinkErrorRecovery {
    boolean recover(UnsatisfiedLinkError error, Object[] sources);
}

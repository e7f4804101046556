package checks;

/**
 * Null checks with the message Rx puts in its NullPointerException.
 */
public final class NullChecks {
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}

package app.checks;

/**
 * State checks: notNull throws IllegalStateException on null.
 */
public final class Checks {
    public static <T> T notNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }
}

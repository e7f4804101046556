package util;

/**
 * Position of a constant stored as a number: constants are numbered from 1 where they are kept as
 * ints, so ordinal(n) is n - 1.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}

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

    /** The constants 1 to count, in order, as they are kept as ints. */
    public static int[] entries(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}

package s0;

/**
 * String helpers.
 */
public final class e_2 {

    /** The two strings joined, a first. */
    public static String o(String a, String b) {
        return a + b;
    }
}

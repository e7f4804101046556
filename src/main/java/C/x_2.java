package C;

/**
 * String helper: q(a, b, c) is a + b + c.
 */
public final class x_2 {
    private x_2() {
    }

    public static String q(String first, String second, String third) {
        return first + second + third;
    }
}

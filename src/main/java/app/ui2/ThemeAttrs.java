/*
 * Exposes three fixed int values in one public static array.
 */
package app.ui2;

public abstract class ThemeAttrs {
    public static final int[] attrs = new int[]{
            2130968756,
            2130968875,
            2130969600,
    };
}

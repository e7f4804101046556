/*
 * Publishes one fixed table of integer attribute ids as a public constant; the abstract class
 * holds nothing else and is never instantiated.
 */
package app.attrs;

public abstract class ThemeAttrs {
    public static final int[] attrIds =
            {
                    16842948,
                    16842987,
                    16842993,
                    2130969062,
                    2130969063,
                    2130969064,
                    2130969065,
                    2130969066,
                    2130969222,
                    2130969576,
                    2130969668,
                    2130969674
            };
}

/*
 * Gives several names to two ways of starting a StringBuilder: from the text of one object, or
 * from two appended in order. concat instead finishes a builder it is given and returns its
 * String.
 */
package app.text;

/**
 * Starts the StringBuilders that the stores and screens fill with URL and SQL text.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    public static StringBuilder create(Object first) {
        // String.valueOf turns a null first part into the text "null" instead of throwing.
        return new StringBuilder(String.valueOf(first));
    }

    public static StringBuilder create(Object first, Object second) {
        return create(first).append(second);
    }

    public static StringBuilder createWith(Object first, Object second) {
        return create(first, second);
    }

    public static StringBuilder newBuilder(Object first) {
        return create(first);
    }

    public static StringBuilder newBuilderWith(Object first, Object second) {
        return create(first, second);
    }

    public static StringBuilder of(Object first) {
        return create(first);
    }

    public static StringBuilder of(Object first, Object second) {
        return create(first, second);
    }

    public static StringBuilder startWith(Object first, Object second) {
        return create(first, second);
    }

    public static String concat(StringBuilder builder, Object second, Object third) {
        // Appends to the builder passed in, so the caller's builder keeps the added text after the
        // String is returned.
        return builder.append(second).append(third).toString();
    }
}

package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small text helpers shared by the screens and stores: each one appends its parts in order to a
 * StringBuilder (the one given, or a new one started from the first part's text) and most give
 * back the text. They build URLs such as server URL + "eclassappapi/index.php" and SQL text.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * The builder given, or a new one holding the text of the first part.
     */
    private static StringBuilder start(Object first) {
        if (first instanceof StringBuilder) {
            return (StringBuilder) first;
        }
        return new StringBuilder(String.valueOf(first));
    }

    public static String build(Object first, Object second) {
        return start(first).append(second).toString();
    }

    public static String build(Object first, Object second, Object third) {
        return start(first).append(second).append(third).toString();
    }

    public static String buildString(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String buildUrl(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String concat(Object first, Object second) {
        return build(first, second);
    }

    public static String concat(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String concatThree(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String concatNumber(Object first, Object number, Object suffix) {
        return build(first, number, suffix);
    }

    public static String join(Object first, Object second) {
        return build(first, second);
    }

    public static String join(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String joinPath(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String prefixed(Object prefix, Object text) {
        return build(prefix, text);
    }

    public static String appendPath(Object url, Object path) {
        return build(url, path);
    }

    public static String appendPath(Object first, Object url, Object path) {
        return build(first, url, path);
    }

    public static String appendSeparator(Object text, Object separator) {
        return build(text, separator);
    }

    public static String appendAndBuild(Object first, Object value, Object suffix) {
        return build(first, value, suffix);
    }

    public static String appendPairToString(Object first, Object value, Object suffix) {
        return build(first, value, suffix);
    }

    public static String appendWithSuffix(Object first, Object value, Object suffix) {
        return build(first, value, suffix);
    }

    public static String finishWithInt(Object first, Object value, Object suffix) {
        return build(first, value, suffix);
    }

    public static String finishWithNumber(Object first, Object value, Object suffix) {
        return build(first, value, suffix);
    }

    public static StringBuilder appendPart(Object first, Object value, Object suffix) {
        return start(first).append(value).append(suffix);
    }

    public static StringBuilder appendPair(StringBuilder builder, Object value, Object suffix) {
        return builder.append(value).append(suffix);
    }

    /**
     * Appends a value of a row of SQL text (the school list's rows), between single quotes there,
     * escaped as appendEscaped does (St. Mary's would end the text early).
     */
    public static StringBuilder appendField(StringBuilder builder, Object value, Object suffix) {
        return appendEscaped(builder, String.valueOf(value), suffix);
    }

    /**
     * Appends a value that goes between single quotes in SQL text, with its quotes doubled.
     */
    public static StringBuilder appendEscaped(StringBuilder builder, String value, Object suffix) {
        return builder.append(value == null ? null : value.replace("'", "''")).append(suffix);
    }

    /**
     * prefix + first + middle + second, left open for the caller to finish.
     */
    public static StringBuilder buildAttendanceQuery(int first, int second, String prefix, String middle, String last) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(last);
    }

    public static StringBuilder startWithNumbers(int first, int second, String prefix, String middle, String last) {
        return buildAttendanceQuery(first, second, prefix, middle, last);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static View inflateView(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return inflate(parent, layout, root, attach);
    }
}

/*
 * Plain mutable holder of an index, a title and a path, with no checks.
 */
package app.student;

public final class Attachment {
    public int index;
    public String title;
    public String path;
}

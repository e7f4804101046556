package app.student;

/**
 * Plain mutable holder. Fields default to 0 and null until assigned.
 */
public final class DataHolder {
    public int code;
    public String label;
    public String value;
}

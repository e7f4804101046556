package app.student;

/**
 * A push message category of a student (table push_message_category). Fields default to 0 and
 * null until assigned.
 */
public final class DataHolder {
    public int categoryId;
    public String categoryChi;
    public String categoryEn;
}

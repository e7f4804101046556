package app.student;

import java.util.Date;

/**
 * A library book the student has borrowed (table elibrary_plus_checked_out_info); kind 11 of the
 * home list (the library entries).
 */
public final class CheckedOutBook extends BaseEntry {
    public Date checkedOutDate;
    public Date dueDate;
    public int renewCount;
    public String status;
    public int bookItemId;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int userId;
    public int appStudentId;

    public CheckedOutBook() {
        super(11);
    }
}

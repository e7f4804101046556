package app.student;

import java.util.Date;

/**
 * An outstanding eLibrary+ penalty of one book (GetELibPlusOutstandingPenalty or the stored
 * penalty rows). reason is the overdue day count, or "LOST". It is a library entry (type 11) of
 * the home list.
 */
public final class ItemFine extends BaseEntry {
    public Date dueDate;
    public Date returnDate;
    public String reason;
    public float outstandingPenalty;
    public float totalPenalty;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int appStudentId;

    public ItemFine() {
        super(11);
    }
}

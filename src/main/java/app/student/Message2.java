/*
 * An entry of base type 11 that holds generic message fields alongside reservation fields, all at
 * defaults until assigned.
 */
package app.student;

import java.util.Date;

public final class Message2 extends BaseEntry{

    public String title;
    public Date date;
    public String sender;
    public int priority;
    public String content;
    public int level;
    // The eLibrary+ reservation row (elibrary_plus_reserved_info).
    public Date requestedDate;
    public String status;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int appStudentId;
    public Message2() {
        super(11);
    }

}

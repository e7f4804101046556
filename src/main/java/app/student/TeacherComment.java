package app.student;

import java.sql.Timestamp;

/**
 * A comment a teacher left for the student (table teacher_comment_messages); kind 5 of the news
 * list, which shows the teacher's name and the date as the entry, the content below, and the
 * read and on-top marks.
 */
public final class TeacherComment extends BaseEntry {
    public String content;
    public String dateModified;
    public String postUserDisplayName;
    public int appStudentId;
    public int isRead;
    public int onTop;
    public Timestamp dateModifiedTime;

    public TeacherComment(String content, String dateModified, String postUserDisplayName, int appStudentId, int isRead,
                          int onTop, Timestamp dateModifiedTime) {
        super(5);
        this.content = content;
        this.dateModified = dateModified;
        this.postUserDisplayName = postUserDisplayName;
        this.appStudentId = appStudentId;
        this.isRead = isRead;
        this.onTop = onTop;
        this.dateModifiedTime = dateModifiedTime;
        this.entryTitle = postUserDisplayName;
        this.entryDate = dateModifiedTime;
    }

    @Override
    public int getPriorityLevel() {
        return this.isRead;
    }

    @Override
    public int getRank() {
        return this.onTop;
    }
}

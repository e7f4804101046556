package app.student;

import java.sql.Timestamp;

/**
 * A comment a teacher left for the student (table teacher_comment_messages).
 */
public final class TeacherComment {
    public String content;
    public String dateModified;
    public String postUserDisplayName;
    public int appStudentId;
    public int isRead;
    public int onTop;
    public Timestamp dateModifiedTime;

    public TeacherComment(String content, String dateModified, String postUserDisplayName, int appStudentId, int isRead,
                          int onTop, Timestamp dateModifiedTime) {
        this.content = content;
        this.dateModified = dateModified;
        this.postUserDisplayName = postUserDisplayName;
        this.appStudentId = appStudentId;
        this.isRead = isRead;
        this.onTop = onTop;
        this.dateModifiedTime = dateModifiedTime;
    }
}

/*
 * Holds one weekly diary article row as public mutable fields, set all at once by its only
 * constructor.
 */
package app.student;

import java.sql.Timestamp;

/**
 * An article of the weekly diary (table weekly_diary_article).
 */
public final class DiaryArticle {
    public int studentId;
    public int articleId;
    public int homeworkId;
    public String title;
    public String content;
    public int wordCount;
    public int hasAttachment;
    public int teacherHasRead;
    public String teacherComment;
    public int excellentArticle;
    public Timestamp submitTime;
    public String type;

    /**
     * Copies its twelve arguments unchanged, with no checks, so null strings or a null submitTime
     * are stored as given; hasAttachment, teacherHasRead and excellentArticle are kept as int
     * flags rather than booleans.
     */
    public DiaryArticle(int studentId, int articleId, int homeworkId, String title, String content, int wordCount,
                        int hasAttachment, int teacherHasRead, String teacherComment, int excellentArticle,
                        Timestamp submitTime, String type) {
        this.studentId = studentId;
        this.articleId = articleId;
        this.homeworkId = homeworkId;
        this.title = title;
        this.content = content;
        this.wordCount = wordCount;
        this.hasAttachment = hasAttachment;
        this.teacherHasRead = teacherHasRead;
        this.teacherComment = teacherComment;
        this.excellentArticle = excellentArticle;
        this.submitTime = submitTime;
        this.type = type;
    }
}

package app.student;

import java.sql.Timestamp;

/**
 * A row of the weekly diary list: an article with its first attachment shown in the list.
 */
public final class DiaryArticleSummary extends BaseEntry {
    public int itemType;
    public int studentId;
    public int articleId;
    public int homeworkId;
    public String title;
    public String displayTitle;
    public String content;
    public int wordCount;
    public int hasAttachment;
    public int teacherHasRead;
    public String teacherComment;
    public int excellentArticle;
    public Timestamp submitTime;
    public Timestamp displayTime;
    public int attachmentType;
    public String attachmentTitle;
    public String url;
    public String description;
    public String image;
    public String imageSmall;
    // a card of the diary home page: the homework (subjectId) whose title heads it, the date, the
    // edit flag, a timetable image path or a web link (image, title, subtitle, detail); the page
    // searches the text and the homework's title
    public int subjectId;
    public Timestamp date;
    public int flag;
    public String imagePath;
    public String imageUrl;
    public String linkTitle;
    public String linkSubtitle;
    public String linkDetail;
    public String text;

    public DiaryArticleSummary(int type) {
        super(type);
    }
}

package app.student;

/**
 * An attachment of a diary article (table weekly_diary_article_attachment): a photo, a link or a
 * file. isTemp marks one added on the device and not yet submitted.
 */
public final class DiaryAttachment {
    public int studentId;
    public int attachmentId;
    public int articleId;
    public int homeworkId;
    public int type;
    public String title;
    public String url;
    public String description;
    public String image;
    public String imageSmall;
    public String domainName;
    public String ext;
    public int showInList;
    public int isTemp;

    public DiaryAttachment(int studentId, int attachmentId, int articleId, int homeworkId, int type, String title, String url,
                           String description, String image, String imageSmall, String domainName, String ext,
                           int showInList, int isTemp) {
        this.studentId = studentId;
        this.attachmentId = attachmentId;
        this.articleId = articleId;
        this.homeworkId = homeworkId;
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.image = image;
        this.imageSmall = imageSmall;
        this.domainName = domainName;
        this.ext = ext;
        this.showInList = showInList;
        this.isTemp = isTemp;
    }
}

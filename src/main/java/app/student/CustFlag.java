package app.student;

/**
 * A setting the school gives one student (table user_cust_flag): a module URL or flag by title.
 */
public final class CustFlag {
    public int appStudentId;
    public String urlTitle;
    public String url;

    public CustFlag(int appStudentId, String urlTitle, String url) {
        this.appStudentId = appStudentId;
        this.urlTitle = urlTitle;
        this.url = url;
    }
}

/*
 * Holds one user who can be messaged: ids, school, names, class and number, relation, and type
 * codes. Six of these texts are repeated under the member search's names, so the search can read
 * them without knowing the source columns.
 */
package app.student;

/**
 * A user that can be messaged (table group_target_user).
 */
public final class GroupItem {
    public int appUserInfoId;
    public int intranetUserId;
    public String schoolCode;
    public String userNameEn;
    public String userNameCh;
    public String classNameAndNumberEn;
    public String classNameAndNumberCh;
    public String relationEn;
    public String relationCh;
    public int userType;
    public int targetType;
    // the member search's names: the English and Chinese user name, then the class and number and
    // the relation in both languages
    public String title;
    public String subtitle;
    public String description;
    public String owner;
    public String note;
    public String remark;

    /**
     * The search names are filled once, here, from the arguments. Changing userNameEn or any other
     * source field later leaves title and the other copies as they were, so code that edits a
     * source field must set its copy too.
     */
    public GroupItem(int appUserInfoId, int intranetUserId, String schoolCode, String userNameEn, String userNameCh,
                     String classNameAndNumberEn, String classNameAndNumberCh, String relationEn, String relationCh,
                     int userType, int targetType) {
        this.appUserInfoId = appUserInfoId;
        this.intranetUserId = intranetUserId;
        this.schoolCode = schoolCode;
        this.userNameEn = userNameEn;
        this.userNameCh = userNameCh;
        this.classNameAndNumberEn = classNameAndNumberEn;
        this.classNameAndNumberCh = classNameAndNumberCh;
        this.relationEn = relationEn;
        this.relationCh = relationCh;
        this.userType = userType;
        this.targetType = targetType;
        this.title = userNameEn;
        this.subtitle = userNameCh;
        this.description = classNameAndNumberEn;
        this.owner = classNameAndNumberCh;
        this.note = relationEn;
        this.remark = relationCh;
    }
}

package app.student;

/**
 * A person of group messaging (table group_message_user_info): a member, sender or target user,
 * seen from the student appStudentId.
 */
public final class UserInfo {
    public int appUserInfoId;
    public int intranetUserId;
    public int appStudentId;
    public String chineseName;
    public String englishName;
    public String recordType;
    public String schoolCode;

    public UserInfo(int appUserInfoId, int intranetUserId, int appStudentId, String chineseName, String englishName, String recordType, String schoolCode) {
        this.appUserInfoId = appUserInfoId;
        this.intranetUserId = intranetUserId;
        this.appStudentId = appStudentId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.recordType = recordType;
        this.schoolCode = schoolCode;
    }

    /**
     * A user not yet stored (AppUserInfoID 0), such as a sender known only from a message.
     */
    public UserInfo(String chineseName, String englishName, int intranetUserId, String recordType, int appStudentId, String schoolCode) {
        this(0, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
    }

    public int getId() {
        return this.appUserInfoId;
    }

    public String getChineseName() {
        return this.chineseName;
    }

    public String getEnglishName() {
        return this.englishName;
    }
}

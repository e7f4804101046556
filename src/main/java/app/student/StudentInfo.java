/*
 * Holds one student row and chooses, by the device locale, which of its paired Chinese and English
 * texts to show. Both getName and getClassName go through pick, which prefers the Chinese text
 * only when the default language is "zh" and that text is non-empty.
 */
package app.student;

import java.util.Locale;

/**
 * One student of a signed-in account (table student_info).
 */
public final class StudentInfo {
    public int appStudentId;
    public int appAccountId;
    /** The student's user id on the school's intranet. */
    public int userId;
    public String studentChineseName;
    public String studentEnglishName;
    public String schoolCode;
    public String classNumber;
    public String classLevel;
    public String classNameCh;
    public String classNameEn;
    public String userEmail;
    public String officialPhotoPath;
    public String webSamsRegNo;
    public String identityCh;
    public String identityEng;

    public StudentInfo(int appStudentId, int appAccountId, int userId, String studentChineseName, String studentEnglishName,
                       String schoolCode, String classNumber, String classLevel, String classNameCh, String classNameEn,
                       String userEmail, String officialPhotoPath, String webSamsRegNo, String identityCh, String identityEng) {
        this.appStudentId = appStudentId;
        this.appAccountId = appAccountId;
        this.userId = userId;
        this.studentChineseName = studentChineseName;
        this.studentEnglishName = studentEnglishName;
        this.schoolCode = schoolCode;
        this.classNumber = classNumber;
        this.classLevel = classLevel;
        this.classNameCh = classNameCh;
        this.classNameEn = classNameEn;
        this.userEmail = userEmail;
        this.officialPhotoPath = officialPhotoPath;
        this.webSamsRegNo = webSamsRegNo;
        this.identityCh = identityCh;
        this.identityEng = identityEng;
    }

    /**
     * Reads the default locale on every call, so a language change while the app runs shows on the
     * next getName or getClassName.
     */
    private static boolean chinese() {
        return Locale.getDefault().getLanguage().equals("zh");
    }

    /**
     * Falls back to the English text whenever the Chinese one is null or empty, and never returns
     * null. For example, on a zh locale with a null Chinese name and the English name "Chan", the
     * result is "Chan"; with both null it is the empty string.
     */
    private static String pick(String chinese, String english) {
        if (chinese() && chinese != null && !chinese.isEmpty()) {
            return chinese;
        }
        return english == null ? "" : english;
    }

    /**
     * The student's name in the device language: Chinese on a Chinese locale, else English.
     */
    public String getName() {
        return pick(this.studentChineseName, this.studentEnglishName);
    }

    /**
     * Same rule as getName, applied to the Chinese and English class names.
     */
    public String getClassName() {
        return pick(this.classNameCh, this.classNameEn);
    }
}

package app.student;

import java.util.Locale;

/**
 * One school of the school list (table school_info). url is the school's intranet URL, ending in
 * "/", to which the app adds "eclassappapi/index.php" and the paths of photos and files.
 */
public final class SchoolInfo {
    public String schoolCode;
    public String englishName;
    public String chineseName;
    public String schoolType;
    public String region;
    public String url;

    public SchoolInfo(String schoolCode, String englishName, String chineseName, String schoolType, String region, String url) {
        this.schoolCode = schoolCode;
        this.englishName = englishName;
        this.chineseName = chineseName;
        this.schoolType = schoolType;
        this.region = region;
        this.url = url;
    }

    /**
     * The school's name in the device language: Chinese on a Chinese locale, else English.
     */
    public String getName() {
        if (Locale.getDefault().getLanguage().equals("zh") && this.chineseName != null && !this.chineseName.isEmpty()) {
            return this.chineseName;
        }
        return this.englishName;
    }
}

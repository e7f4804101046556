package app.student;

import app.sticker.StickerUtils;

import java.sql.Timestamp;

import org.json.JSONObject;

/**
 * An eNotice of a student (table lantero); kind 2 of the home list, which opens its sign page
 * (url) with its noticeId.
 */
public final class NoticeItem extends BaseEntry {
    public int appNoticeId;
    public String title;
    public String noticeNumber;
    public int appStudentId;
    public int intranetNoticeId;
    public String module;
    public Timestamp dateStart;
    public Timestamp dateEnd;
    public String signUrl;
    public int isSigned;
    public int allowLateSigning;
    /** "S" student, "P" parent notice. */
    public String targetType;
    public int isHighlighted;
    public int isExpired;
    public int showDot;
    public String url;

    public NoticeItem(int appNoticeId, String title, String noticeNumber, int appStudentId, int intranetNoticeId, String module,
                      Timestamp dateStart, Timestamp dateEnd, String signUrl, int isSigned, int allowLateSigning,
                      String targetType, int isHighlighted, int isExpired, int showDot) {
        super(2);
        this.appNoticeId = appNoticeId;
        this.title = title;
        this.noticeNumber = noticeNumber;
        this.appStudentId = appStudentId;
        this.intranetNoticeId = intranetNoticeId;
        this.module = module;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.signUrl = signUrl;
        this.isSigned = isSigned;
        this.allowLateSigning = allowLateSigning;
        this.targetType = targetType;
        this.isHighlighted = isHighlighted;
        this.isExpired = isExpired;
        this.showDot = showDot;
        this.noticeId = appNoticeId;
        this.url = signUrl;
        this.entryTitle = title;
        this.entryDate = dateStart;
    }

    /**
     * A notice of the server's Notice list, its texts escaped for the SQL that stores it
     * (StudentDataStore.saveNotices). With the student's NoticeBilingualDisplay flag "1", the
     * English title (TitleEn) follows the title on a second line.
     */
    public NoticeItem(int appStudentId, JSONObject json, String bilingualDisplay) {
        this(0, StickerUtils.escapeSql(json.optString("Title", "")), StickerUtils.escapeSql(json.optString("NoticeNumber", "")), appStudentId, json.optInt("NoticeID", 0),
                StickerUtils.escapeSql(json.optString("Module", "")), timestamp(json.optString("DateStart", "")), timestamp(json.optString("DateEnd", "")),
                StickerUtils.escapeSql(json.optString("SignURL", "")), json.optInt("IsSigned", 0), json.optInt("AllowLateSigning", 0),
                StickerUtils.escapeSql(json.optString("TargetType", "S")), json.optInt("IsHighlighted", 0), json.optInt("IsExpired", 0),
                json.optInt("ShowDot", 0));
        String english = StickerUtils.escapeSql(json.optString("TitleEn", ""));
        if ("1".equals(bilingualDisplay) && !english.isEmpty() && !english.equals(this.title)) {
            this.title = this.title + "\n" + english;
            this.entryTitle = this.title;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" text as a Timestamp; an empty or bad text gives the epoch.
     */
    static Timestamp timestamp(String text) {
        try {
            return Timestamp.valueOf(text);
        } catch (IllegalArgumentException e) {
            return new Timestamp(0L);
        }
    }
}

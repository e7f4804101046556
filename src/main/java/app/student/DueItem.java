package app.student;

import java.sql.Timestamp;

import org.json.JSONObject;

/**
 * An eSurvey of a student (table esurvey).
 */
public final class DueItem {
    public int appESurveyRecordId;
    public int intranetESurveyId;
    public String title;
    public int recordStatus;
    public int isExpired;
    public int isAllowLateSigning;
    public int isAllowResign;
    public int isAnonymous;
    public Timestamp dateStart;
    public Timestamp dateEnd;
    public String surveyUrl;
    // the survey list's names: a survey open to late signing stays listed (pinned) after its end;
    // an expired one reads as completed (statusCode), else its record status (category) 1 as submitted
    public int pinned;
    public int statusCode;
    public int category;

    public DueItem(int appESurveyRecordId, int intranetESurveyId, String title, int recordStatus, int isExpired,
                   int isAllowLateSigning, int isAllowResign, int isAnonymous, Timestamp dateStart, Timestamp dateEnd,
                   String surveyUrl) {
        this.appESurveyRecordId = appESurveyRecordId;
        this.intranetESurveyId = intranetESurveyId;
        this.title = title;
        this.recordStatus = recordStatus;
        this.isExpired = isExpired;
        this.isAllowLateSigning = isAllowLateSigning;
        this.isAllowResign = isAllowResign;
        this.isAnonymous = isAnonymous;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.surveyUrl = surveyUrl;
        this.pinned = isAllowLateSigning;
        this.statusCode = isExpired;
        this.category = recordStatus;
    }

    /**
     * A survey of the server's eSurvey list, not yet stored.
     */
    public DueItem(JSONObject json) {
        this(0, json.optInt("IntranetESurveyID", 0), json.optString("NotificationTitle", ""), json.optInt("RecordStatus", 0),
                json.optInt("IsExpired", 0), json.optInt("IsAllowLateSigning", 0), json.optInt("IsAllowResign", 0),
                json.optInt("IsAnonymous", 0), NoticeItem.timestamp(json.optString("DateStart", "")),
                NoticeItem.timestamp(json.optString("DateEnd", "")), json.optString("SurveyURL", ""));
    }
}

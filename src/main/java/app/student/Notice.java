/*
 * Builds a notice entry (entry type 13) from a JSON object and decides whether the notice can
 * still be acted on. Missing or mixed-type fields fall back to defaults. The constructor picks an
 * id, title, URL, time range and flags, then copies id, title, status and start time into the
 * BaseEntry fields. Two static helpers turn loose JSON values into timestamps and ints.
 */
package app.student;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONObject;

public final class Notice extends BaseEntry {
      public final String url;
      public final Timestamp startTime ;
      public final Timestamp endTime ;
      public final int recordStatus;
      public final int signRequired;
      public final int allowLateSigning ;
        public Notice (JSONObject json){
            super(13);
            json .optString("SubjectTitle", "");
            String signUrl = json .optString("SignURL", "");
            String ssoUrl = json .optString("SSOUrl", "");

            int noticeId = json .optInt("NoticeID", 0);

            // Without a positive NoticeID, the id is the absolute hash of the sign URL, or of the
            // SSO URL when the sign URL is empty. With neither URL the id is 1, and a zero hash is
            // also turned into 1.
            if (noticeId <= 0) {
                String refUrl = signUrl.length() > 0 ? signUrl : ssoUrl;
                noticeId = refUrl.length() != 0
                        ? Math.abs(refUrl.hashCode())
                        : 1;
                if (noticeId == 0) {
                    noticeId = 1;
                }
            }

            // When a value is blank after trimming, Title falls back to SubjectTitle, then to
            // Description.
            String title = json .optString("Title", "");
            if (title.trim().length() == 0) {
                title = json .optString("SubjectTitle", "");
                if (title.trim().length() <= 0) {
                    title = json .optString("Description", "");
                }
            }

            String noticeNumber = json .optString("NoticeNumber", "");
            if (noticeNumber.trim().length() == 0) {
                noticeNumber = json .optString("SubjectTitle", "").trim();
            }

            Timestamp startTime = parseTimestamp(json .optString("DateStart", ""));
            Timestamp endTime = parseTimestamp(json .optString("DateEnd", ""));

            int recordStatusInt = parseInt(json .opt("RecordStatus"));

            Object allowObj = json .opt("AllowLateSigning");
            int allowLateSigningFlag = 0;

            // Late signing is 1 only for the number 1, for "Y" or "true" in any letter case, or
            // for exactly "1"; a missing key, 2 or "N" each give 0.
            if (allowObj != null) {
                if (allowObj instanceof Number) {

                    if (((Number) allowObj).intValue() != 1){
                        allowLateSigningFlag = 0;
                    } else {
                        allowLateSigningFlag = 1;
                    }
                } else {
                    String allowStr = String.valueOf(allowObj);
                    if ("Y".equalsIgnoreCase(allowStr) || "1".equals(allowStr) || "true".equalsIgnoreCase(allowStr)) {
                        allowLateSigningFlag = 1;
                    } else {
                        allowLateSigningFlag = 0;
                    }
                }
            }

        // The sign URL wins over the SSO URL, the same order the fallback id uses.
        String url = signUrl.length() > 0 ? signUrl : ssoUrl;
            json .optString("Module", "");
            String targetType = json .optString("TargetType", "P");

            int starred = parseInt(json .opt("IsStarred"));
            int signRequired = parseInt(json .opt(  "IsSignRequired"));

            boolean isExpired = new Date(endTime.getTime()).before(new Date());

            this.entryId = noticeId;
            this.entryType = 13;
            this.entryTitle = title;
            // entryStatus is 1 only when RecordStatus is 1; any other value, such as 2, gives 0,
            // while recordStatus keeps the raw value.
            this.entryStatus = (recordStatusInt == 1) ? 1 : 0;

            this.startTime = startTime;
            this.entryDate = this.startTime;

            this.endTime = endTime;
            this.recordStatus = recordStatusInt;
            this.signRequired = signRequired;
            this.allowLateSigning = allowLateSigningFlag;

            this.url = url;

            if (targetType != null) {
                targetType.trim();
            }
        }

    /**
     * A null, blank or unparseable string yields the current time rather than null, so start and
     * end times are never null. Timestamp.valueOf needs the full date-and-time form, so a date
     * without a time also falls back.
     */
    public static Timestamp parseTimestamp(String str) {
        if (str == null || str.trim().length() == 0) {
            return new Timestamp(System.currentTimeMillis());
        } else {
            Timestamp timestamp;
            try {
                timestamp = Timestamp.valueOf(str);
            } catch (IllegalArgumentException e) {
                timestamp = new Timestamp(System.currentTimeMillis());
            }

            return timestamp;
        }
    }

    /**
     * Numbers are truncated through intValue, so 2.7 gives 2. Strings go through Integer.parseInt
     * without trimming, so " 3" gives 0, as do null and text such as "abc".
     */
    public static int parseInt(Object obj) {
        int value;
        if (obj == null) {
            value = 0;
        } else if (obj instanceof Number) {
            value = ((Number)obj).intValue();
        } else {
            try {
                value = Integer.parseInt(String.valueOf(obj));
            } catch (NumberFormatException e) {
                value = 0;
            }
        }

        return value;
    }

    /**
     * A notice with signRequired 1 is open only while recordStatus is 0 and either its end time
     * has not passed or late signing is 1. A notice with signRequired 0 is open only when
     * recordStatus is 0, and any other signRequired value is never open. For example, signRequired
     * 1, status 0, end passed and late signing 0 give false.
     */
    public final boolean isOpen() {
        if (this.signRequired == 1) {
            if (this.recordStatus != 0) {
                return false;
            } else {
                Timestamp end = this.endTime;
                return !(end.getTime() < System.currentTimeMillis() && this.allowLateSigning != 1);
            }
        } else {
            return this.signRequired == 0 && this.recordStatus == 0;
        }
    }
}

/*
 * Stand-in for the school's server: the eNotices of each student and their signing.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - Notices: {"NoticeID", "Title", "TitleEn", "NoticeNumber", "Module", "DateStart", "DateEnd"
 *   (yyyy-MM-dd HH:mm:ss), "SignURL", "IsSigned" (0/1), "AllowLateSigning", "TargetType" ("S"
 *   student, "P" parent), "IsHighlighted", "IsExpired", "ShowDot"}.
 * GetNoticeListForApp lists the notices of the request's StudentID; GetRecordSignUrl (Module
 * "lanteRo") gives the SignURL of the notice RecordID of TargetStudentID, for a notice not stored
 * on the device.
 */
public final class Notices implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        boolean signUrl = method.equals("GetRecordSignUrl") && request.optString("Module").equals("lanteRo");
        if (!method.equals("GetNoticeListForApp") && !signUrl) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        if (!signUrl) {
            return SchoolData.ok(new JSONObject().put("Notice", list(data, school, "Notices", request.optInt("StudentID"))));
        }
        // The sign page of one notice (RecordID) of the student TargetStudentID.
        JSONArray notices = list(data, school, "Notices", request.optInt("TargetStudentID"));
        for (int i = 0; i < notices.length(); i++) {
            if (notices.getJSONObject(i).optInt("NoticeID") == request.optInt("RecordID")) {
                return SchoolData.ok(new JSONObject().put("signUrl", notices.getJSONObject(i).getString("SignURL")));
            }
        }
        return SchoolData.error(404);
    }

    /** The records under key of the student userId of school, without those two fields. */
    static JSONArray list(SchoolData data, JSONObject school, String key, int userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject record : data.records(key)) {
            if (record.optString("SchoolCode").equals(school.getString("SchoolCode")) && record.optInt("UserID") == userId) {
                JSONObject entry = new JSONObject(record.toString());
                entry.remove("SchoolCode");
                entry.remove("UserID");
                list.put(entry);
            }
        }
        return list;
    }
}

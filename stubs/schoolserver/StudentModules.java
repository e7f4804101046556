/*
 * Stand-in for the school's server: the eSurvey list and the progress reports (daily grades) of each
 * student, and the files handed in to the classroom.
 */
package schoolserver;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - Surveys: {"IntranetESurveyID", "NotificationTitle", "RecordStatus" (0 to fill in, 1 done),
 *   "IsExpired", "IsAllowLateSigning", "IsAllowResign", "IsAnonymous", "DateStart", "DateEnd"
 *   (yyyy-MM-dd HH:mm:ss), "SurveyURL"}.
 * - DailyGrades: {"NoticeID", "Title", "DateStart", "DateEnd", "RecordStatus" (1 signed),
 *   "IsSignRequired", "AllowLateSigning", "SignURL"}.
 * The student is the request's StudentID. AppFileUpload keeps each file handed in to a classroom
 * task in ClassroomUploads: {"SchoolCode", "UserLogin", "CourseID", "uploadDir", "FileName", "Size"}.
 */
public final class StudentModules implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        String key;
        String listName;
        switch (method) {
            case "GetSurveyListForApp":
                key = "Surveys";
                listName = "eSurvey";
                break;
            case "GetDailyGradesListForApp":
                key = "DailyGrades";
                listName = "DailyGrades";
                break;
            case "AppFileUpload":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                return upload(data, school, data.session(call.optString("SessionID")), request);
            default:
                return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        JSONArray list = new JSONArray();
        for (JSONObject record : data.records(key)) {
            if (record.optString("SchoolCode").equals(school.getString("SchoolCode")) && record.optInt("UserID") == request.optInt("StudentID")) {
                JSONObject entry = new JSONObject(record.toString());
                entry.remove("SchoolCode");
                entry.remove("UserID");
                list.put(entry);
            }
        }
        return SchoolData.ok(new JSONObject().put(listName, list));
    }

    /**
     * A file handed in to a classroom task (the voice recordings): kept with its course and folder;
     * isSuccess "0" when it has no name or no content.
     */
    private static JSONObject upload(SchoolData data, JSONObject school, JSONObject account, JSONObject request) throws JSONException {
        String name = request.optString("FileName");
        int size = Base64.getDecoder().decode(request.optString("FileByteStream")).length;
        if (name.isEmpty() || size == 0) {
            return SchoolData.ok(new JSONObject().put("isSuccess", "0"));
        }
        data.records("ClassroomUploads").add(new JSONObject().put("SchoolCode", school.getString("SchoolCode"))
                .put("UserLogin", account.getString("UserLogin")).put("CourseID", request.optString("CourseID"))
                .put("uploadDir", request.optString("uploadDir")).put("FileName", name).put("Size", size));
        return SchoolData.ok(new JSONObject().put("isSuccess", "1"));
    }
}

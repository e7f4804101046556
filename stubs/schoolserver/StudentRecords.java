/*
 * Stand-in for the school's server: records kept per student that the app lists: the medical
 * caring records, the subjects of the learning plan and the attendance of each lesson.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with "SchoolCode" and the student's "UserID":
 * - MedicalCaring: {"RecordID", "RecordDate" (yyyy-MM-dd), "RecordTime", "StatusName", "charactor",
 *   "Color", "BehaviourOne", "BehaviourTwo", "MealSection", "Duration", "url" (the record's page)}.
 * - ZenroDexSubjects: {"Language" (eng, pth), "URL" (the subject's page)}.
 * - LessonAttendance: {"LessonNum", "DutyStatus", "StatusName", "SubjectNameEng", "SubjectNameCh",
 *   "LessonDate", "LessonTime", "LocationCh", "LocationEng", "Reason"}.
 * GetValriVoForApp (TargetUserID): {"ValriVo": [...]}. GetZenroDexSubjectList (TargetUserID):
 * [...]. GetUserLessonAttendance (UserID): {"Lessons": [...]}.
 */
public final class StudentRecords implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        String key;
        int userId;
        switch (method) {
            case "GetValriVoForApp":
                key = "MedicalCaring";
                // The home screen's batch names the student as StudentID.
                userId = request.optInt("TargetUserID", request.optInt("StudentID"));
                break;
            case "GetZenroDexSubjectList":
                key = "ZenroDexSubjects";
                userId = request.optInt("TargetUserID");
                break;
            case "GetUserLessonAttendance":
                key = "LessonAttendance";
                userId = request.optInt("UserID");
                break;
            default:
                return null;
        }
        JSONObject account = data.session(call.optString("SessionID"));
        if (account == null) {
            return SchoolData.error(401);
        }
        JSONArray students = account.optJSONArray("Students");
        boolean own = false;
        for (int i = 0; students != null && i < students.length(); i++) {
            own |= students.getInt(i) == userId;
        }
        if (!own) {
            return SchoolData.error(403);
        }
        JSONArray list = Notices.list(data, school, key, userId);
        switch (method) {
            case "GetValriVoForApp":
                return SchoolData.ok(new JSONObject().put("ValriVo", list));
            case "GetZenroDexSubjectList":
                return SchoolData.ok(list);
            default:
                return SchoolData.ok(new JSONObject().put("Lessons", list));
        }
    }
}

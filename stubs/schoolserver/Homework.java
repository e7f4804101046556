/*
 * Stand-in for the school's server: the homework of each student and the photos of the class
 * homework board.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - Homework: {"HomeworkID", "Title", "Description", "HandinStatus", "StartDate", "DueDate"
 *   (yyyy-MM-dd HH:mm:ss), "StartDateTs", "DueDateTs" (seconds), "ViewURL", "fromModule",
 *   "SubjectNameEn", "SubjectNameCh", "Workload", "SubjectSequence"}.
 * - ClassHomeworkImages: {"url", "date" (yyyy-MM-dd HH:mm:ss)}.
 * GetHomeworkListForApp and GetClassHomeworkImageForApp list them for the request's StudentID.
 */
public final class Homework implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        String key;
        String field;
        switch (method) {
            case "GetHomeworkListForApp":
                key = "Homework";
                field = "Homework";
                break;
            case "GetClassHomeworkImageForApp":
                key = "ClassHomeworkImages";
                field = "ClassHwImagePath";
                break;
            default:
                return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        JSONArray list = Notices.list(data, school, key, request.optInt("StudentID"));
        return SchoolData.ok(new JSONObject().put(field, list));
    }
}

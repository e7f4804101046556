/*
 * Stand-in for the school's server: the home screen's batch request (each of its sections answered
 * by the part of the server that answers that request alone) and today's attendance of each
 * student.
 */
package schoolserver;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - DailyAttendance: {"SchoolCode", "UserID", "RecordDate" (yyyy-MM-dd; a record without one is
 *   today's), "ArrivalTime", "LeaveTime" (HH:mm, "---" when not yet taken), "ArriveStatus" (P, T
 *   late, A absent...), "LeaveStatus" (ELAM/ELPM left early...)}.
 * GetHomeDataForApp: {"StudentID", "UserLogin", "SchoolCode", "SchoolType", "ParLang", "Requests":
 * [{"RequestMethod", "ResultKey"?, fields...}]}; each sub-request, given the batch's fields beside
 * its own, is answered as if sent alone, and its Result is put under its ResultKey (else its
 * method) in the batch's Result. A section no part of the server answers is left out.
 * - UserSettings: {"SchoolCode", "UserID", "UnreadIMailCount"}, answered by GetUserSettings.
 * - Banners: {"src" (the image URL), "link" (the page a tap opens)}, the banner host's list.
 */
public final class Home implements SchoolData.Module, SchoolData.Feed {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        switch (method) {
            case "GetHomeDataForApp":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                return batch(data, school, call, request);
            case "GetStudentAttendanceInfo":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                return attendance(data, school.getString("SchoolCode"), request.optInt("StudentID"));
            case "GetUserSettings":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                for (JSONObject settings : data.records("UserSettings")) {
                    if (settings.optString("SchoolCode").equals(school.getString("SchoolCode")) && settings.optInt("UserID") == request.optInt("StudentID")) {
                        return SchoolData.ok(new JSONObject().put("UnreadIMailCount", settings.optInt("UnreadIMailCount")));
                    }
                }
                return SchoolData.ok(new JSONObject().put("UnreadIMailCount", 0));
            default:
                return null;
        }
    }

    /** The home banners (/imgtw.json on the banner host): [{"src" (image URL), "link"}] of the seed's Banners. */
    @Override
    public Object feed(SchoolData data, String path) throws JSONException {
        if (!path.equals("/imgtw.json")) {
            return null;
        }
        JSONArray banners = new JSONArray();
        for (JSONObject banner : data.records("Banners")) {
            banners.put(new JSONObject().put("src", banner.getString("src")).put("link", banner.optString("link")));
        }
        return banners;
    }

    private static JSONObject batch(SchoolData data, JSONObject school, JSONObject call, JSONObject request) throws JSONException {
        String path = URI.create(school.getString("IntranetURL")).getPath() + "eclassappapi/index.php";
        JSONArray requests = request.optJSONArray("Requests");
        JSONObject result = new JSONObject();
        for (int i = 0; requests != null && i < requests.length(); i++) {
            JSONObject part = requests.getJSONObject(i);
            JSONObject sub = new JSONObject(request.toString());
            sub.remove("Requests");
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sub.put(key, part.get(key));
            }
            String method = part.getString("RequestMethod");
            JSONObject subCall = new JSONObject().put("RequestMethod", method)
                    .put("SessionID", call.optString("SessionID")).put("Request", sub);
            JSONObject answer = data.answer(path, method, subCall, sub);
            if (answer != null && answer.optString("ReturnResult").equals("Y") && answer.has("Result")) {
                result.put(part.optString("ResultKey", method), answer.get("Result"));
            }
        }
        return SchoolData.ok(result);
    }

    /** Today's arrival and leave of the student; "---" and no status while none is taken. */
    private static JSONObject attendance(SchoolData data, String schoolCode, int userId) throws JSONException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject answer = new JSONObject().put("RecordDate", today).put("ArrivalTime", "---").put("LeaveTime", "---")
                .put("AttendanceStatusArrive", "").put("AttendanceStatusLeave", "");
        for (JSONObject record : data.records("DailyAttendance")) {
            if (record.optString("SchoolCode").equals(schoolCode) && record.optInt("UserID") == userId
                    && record.optString("RecordDate", today).equals(today)) {
                answer.put("ArrivalTime", record.optString("ArrivalTime", "---")).put("LeaveTime", record.optString("LeaveTime", "---"))
                        .put("AttendanceStatusArrive", record.optString("ArriveStatus")).put("AttendanceStatusLeave", record.optString("LeaveStatus"));
            }
        }
        return SchoolData.ok(answer);
    }
}

/*
 * Stand-in for the school's server: the school calendar of each school (its events and the cycle
 * day of each school day).
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with its "SchoolCode":
 * - SchoolEvents: {"EventID", "EventType" (PH public holiday, SH school holiday, SE school event,
 *   AE activity, GE group event), "Date" (yyyy-MM-dd HH:mm:ss), "Title", "Description", "Venue",
 *   "Nature", and optionally "Association", "EventStartTime", "EventEndTime", "Email",
 *   "ContactNo", "Website", "SportType"}.
 * - CycleDays: {"Date" (yyyy-MM-dd), "CycleDay"}.
 * GetSchoolEventForApp answers those of the student's school from StartDate to EndDate
 * (yyyy-MM-dd, both included).
 */
public final class SchoolCalendar implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetSchoolEventForApp")) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        String start = request.optString("StartDate");
        String end = request.optString("EndDate");
        return SchoolData.ok(new JSONObject().put("Event", between(data, school, "SchoolEvents", start, end))
                .put("CycleDay", between(data, school, "CycleDays", start, end)));
    }

    private static JSONArray between(SchoolData data, JSONObject school, String key, String start, String end) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject record : data.records(key)) {
            String day = record.optString("Date");
            day = day.length() > 10 ? day.substring(0, 10) : day;
            if (record.optString("SchoolCode").equals(school.getString("SchoolCode")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                JSONObject entry = new JSONObject(record.toString());
                entry.remove("SchoolCode");
                list.put(entry);
            }
        }
        return list;
    }
}

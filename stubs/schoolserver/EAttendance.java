/*
 * Stand-in for the school's server: the daily attendance of each student by month, from the same
 * records as the home screen's attendance panel.
 */
package schoolserver;

import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the seed's DailyAttendance records (Home.java; a record without RecordDate is today's).
 * GetStudentDailyAttendance (StudentID, Year, Month as the app counts it, 0 for January,
 * MonthCount): for that month and the MonthCount - 1 before it, Result[year][month, 1 for
 * January] = {"LateCount", "OutingCount", "EarlyLeaveCount", "AbsentCount", "PresentCount",
 * "MonthlyAttendance": [{"DayNumber", "AMStatus", "PMStatus" (0 present, 1 absent, 2 late,
 * 3 outing, 999 no session), "LeaveStatus" (1 left early in the morning, 2 in the afternoon),
 * "AMTimeString", "PMTimeString", "AMLateMinutes", "PMLateMinutes"}]}.
 */
public final class EAttendance implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetStudentDailyAttendance")) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        String schoolCode = school.getString("SchoolCode");
        int userId = request.optInt("StudentID");
        LocalDate month = LocalDate.of(request.optInt("Year"), request.optInt("Month") + 1, 1);
        JSONObject result = new JSONObject();
        for (int i = 0; i < Math.max(1, request.optInt("MonthCount")); i++, month = month.minusMonths(1)) {
            JSONObject summary = new JSONObject();
            org.json.JSONArray days = new org.json.JSONArray();
            int late = 0, outing = 0, early = 0, absent = 0, present = 0;
            for (JSONObject record : data.records("DailyAttendance")) {
                LocalDate date = record.optString("RecordDate").isEmpty() ? LocalDate.now() : LocalDate.parse(record.optString("RecordDate"));
                if (!record.optString("SchoolCode").equals(schoolCode) || record.optInt("UserID") != userId
                        || date.getYear() != month.getYear() || date.getMonthValue() != month.getMonthValue()) {
                    continue;
                }
                String arrive = record.optString("ArriveStatus");
                int status = arrive.equals("A") ? 1 : arrive.equals("T") ? 2 : arrive.equals("O") ? 3 : 0;
                String leave = record.optString("LeaveStatus");
                late += status == 2 ? 1 : 0;
                absent += status == 1 ? 1 : 0;
                outing += status == 3 ? 1 : 0;
                present += status == 0 || status == 2 ? 1 : 0;
                early += leave.startsWith("EL") ? 1 : 0;
                String arrival = status == 1 ? "absent" : status == 3 ? "outing" : record.optString("ArrivalTime");
                days.put(new JSONObject().put("DayNumber", date.getDayOfMonth()).put("AMStatus", status).put("PMStatus", status)
                        .put("LeaveStatus", leave.equals("ELAM") ? 1 : leave.equals("ELPM") ? 2 : 0)
                        .put("AMTimeString", arrival).put("PMTimeString", status == 1 ? "absent" : record.optString("LeaveTime"))
                        .put("AMLateMinutes", record.optInt("LateMinutes")).put("PMLateMinutes", 0));
            }
            summary.put("LateCount", String.valueOf(late)).put("OutingCount", String.valueOf(outing))
                    .put("EarlyLeaveCount", String.valueOf(early)).put("AbsentCount", String.valueOf(absent))
                    .put("PresentCount", String.valueOf(present)).put("MonthlyAttendance", days);
            JSONObject year = result.optJSONObject(String.valueOf(month.getYear()));
            if (year == null) {
                year = new JSONObject();
                result.put(String.valueOf(month.getYear()), year);
            }
            year.put(String.valueOf(month.getMonthValue()), summary);
        }
        return SchoolData.ok(result);
    }
}

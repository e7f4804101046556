/*
 * Stand-in for the school's server: the eKey screen's record of the doors a student unlocked and
 * the periods in which each room's key opens.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file: EKeyRecords (EKeys.java: {"SchoolCode", "UserID", "DevSN",
 * "IsSuccess", "Reason", "RecordTime"}, added by each SaveEKeyRecord) and EKeyPeriods:
 * {"SchoolCode", "UserID", "Title" (the room), "Location", "PeriodType" (1 open at any time, no
 * periods), "Periods": [{"PeriodStart", "PeriodEnd", "PeriodTime": [{"StartDate", "DateType" (0
 * weekly, StartDate the weekday; else a date), "StartTime", "EndTime"}]}]}.
 * GetEKeyRecord: the user's attempts, newest first, each {"Title" (the room of the reader),
 * "UnlockStatus", "DateTime"}. GetEKeyPeriod: {"Rooms": [...]} of the user.
 */
public final class EKeyUsage implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetEKeyRecord") && !method.equals("GetEKeyPeriod")) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        String schoolCode = school.getString("SchoolCode");
        int userId = request.optInt("UserID");
        if (method.equals("GetEKeyPeriod")) {
            JSONArray rooms = new JSONArray();
            for (JSONObject room : data.records("EKeyPeriods")) {
                if (room.optString("SchoolCode").equals(schoolCode) && room.optInt("UserID") == userId) {
                    JSONObject entry = new JSONObject(room.toString());
                    entry.remove("SchoolCode");
                    entry.remove("UserID");
                    rooms.put(entry);
                }
            }
            return SchoolData.ok(new JSONObject().put("Rooms", rooms));
        }
        JSONArray records = new JSONArray();
        for (JSONObject record : data.records("EKeyRecords")) {
            if (record.optString("SchoolCode").equals(schoolCode) && record.optInt("UserID") == userId) {
                String room = record.optString("DevSN");
                for (JSONObject key : data.records("EKeys")) {
                    if (key.optString("SchoolCode").equals(schoolCode) && key.optString("DevSn").equals(room)) {
                        room = key.optString("Title");
                    }
                }
                JSONObject entry = new JSONObject().put("Title", room).put("UnlockStatus", record.optInt("IsSuccess"))
                        .put("DateTime", record.optString("RecordTime"));
                // Newest first: the records are kept in the order they came.
                records = prepend(records, entry);
            }
        }
        return SchoolData.ok(records);
    }

    private static JSONArray prepend(JSONArray array, JSONObject first) throws JSONException {
        JSONArray result = new JSONArray().put(first);
        for (int i = 0; i < array.length(); i++) {
            result.put(array.get(i));
        }
        return result;
    }
}

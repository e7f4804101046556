/*
 * Stand-in for the school's server: the eKeys of each student (the keys of the doors' BLE
 * readers) and the record of each unlock attempt the app reports.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - EKeys: {"SchoolCode", "UserID", "DevSn" (the reader's serial, its advertised name), "DevMac",
 *   "DevType", "EKey", "Title" (the room), "Time" (the period the key opens), "KeyStatus" (1 in its
 *   period, 0 not), "Priority" (1 to 4 for the priority keys, 0 for the others), "eKeyModel"}.
 * - EKeyRecords: {"SchoolCode", "UserID", "DevSN", "IsSuccess", "Reason", "RecordTime"}, added by
 *   SaveEKeyRecord.
 * GetEKeyList: {"PriorityEKey": [...], "NormalKey": [...]} of the request's UserID. RequestEKey
 * (UserID, DevSN): Result 1 when the user holds a key of that reader in its period, else 0.
 */
public final class EKeys implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetEKeyList") && !method.equals("RequestEKey") && !method.equals("SaveEKeyRecord")) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        String schoolCode = school.getString("SchoolCode");
        int userId = request.optInt("UserID");
        switch (method) {
            case "GetEKeyList": {
                JSONArray priority = new JSONArray();
                JSONArray normal = new JSONArray();
                for (JSONObject key : data.records("EKeys")) {
                    if (key.optString("SchoolCode").equals(schoolCode) && key.optInt("UserID") == userId) {
                        JSONObject entry = new JSONObject(key.toString());
                        entry.remove("SchoolCode");
                        entry.remove("UserID");
                        (key.optInt("Priority") > 0 ? priority : normal).put(entry);
                    }
                }
                return SchoolData.ok(new JSONObject().put("PriorityEKey", priority).put("NormalKey", normal));
            }
            case "RequestEKey": {
                int granted = 0;
                for (JSONObject key : data.records("EKeys")) {
                    if (key.optString("SchoolCode").equals(schoolCode) && key.optInt("UserID") == userId
                            && key.optString("DevSn").equals(request.optString("DevSN")) && key.optInt("KeyStatus") == 1) {
                        granted = 1;
                    }
                }
                return SchoolData.ok(new JSONObject().put("Result", granted));
            }
            default: {
                data.records("EKeyRecords").add(new JSONObject().put("SchoolCode", schoolCode).put("UserID", userId)
                        .put("DevSN", request.optString("DevSN")).put("IsSuccess", request.optInt("IsSuccess"))
                        .put("Reason", request.optInt("Reason")).put("RecordTime", request.optString("RecordTime")));
                return SchoolData.ok(new JSONObject().put("Result", 1));
            }
        }
    }
}

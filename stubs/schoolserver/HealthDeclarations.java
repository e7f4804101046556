/*
 * Stand-in for the school's server: the health declarations of each student (body temperature,
 * rapid antigen test, health code photos).
 */
package schoolserver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file: HealthDeclarations: {"SchoolCode", "UserID", "RecordID", "RecordDate"
 * (yyyy-MM-dd), "RecordTime" (HH:mm), "TemperatureValue", "RapidStatus", "Remark", "CanEdit",
 * "HealthCodeRecordID", "HealthCodeCanEdit", "Images": {name: Base64}}.
 * GetHealthDeclarationRecord: {"Records": [...]} of the students of the signed-in account (the app
 * sends its own number of the student as StudentID, which the school does not know), newest first.
 * SubmitHealthDeclarationRecord (StudentID, RecordDate, RecordTime, Temperature, Status, Remark,
 * Images): stores the declaration; TemperatureResult "Y" when a temperature between 34 and 43 was
 * given, RATResult "Y" when a test result (Status 1 negative, 2 positive) was given; ReturnResult
 * "N" when neither part could be kept. GetHealthCodeRecordImages (RecordID): the photos of that
 * declaration, {"ImageData": [Base64], "RecordID": [RecordID]}.
 */
public final class HealthDeclarations implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetHealthDeclarationRecord") && !method.equals("SubmitHealthDeclarationRecord")
                && !method.equals("GetHealthCodeRecordImages")) {
            return null;
        }
        JSONObject account = data.session(call.optString("SessionID"));
        if (account == null) {
            return SchoolData.error(401);
        }
        String schoolCode = school.getString("SchoolCode");
        List<JSONObject> declarations = data.records("HealthDeclarations");
        switch (method) {
            case "GetHealthDeclarationRecord": {
                JSONArray records = new JSONArray();
                JSONArray students = account.optJSONArray("Students");
                for (int i = declarations.size() - 1; i >= 0; i--) {
                    JSONObject record = declarations.get(i);
                    if (record.optString("SchoolCode").equals(schoolCode) && contains(students, record.optInt("UserID"))) {
                        JSONObject entry = new JSONObject(record.toString());
                        entry.remove("SchoolCode");
                        entry.remove("Images");
                        records.put(entry);
                    }
                }
                return SchoolData.ok(new JSONObject().put("Records", records));
            }
            case "GetHealthCodeRecordImages": {
                JSONArray images = new JSONArray();
                JSONArray ids = new JSONArray();
                for (JSONObject record : declarations) {
                    if (record.optString("SchoolCode").equals(schoolCode) && record.optInt("RecordID") == request.optInt("RecordID")) {
                        JSONObject photos = record.optJSONObject("Images");
                        for (Iterator<String> names = photos == null ? new JSONObject().keys() : photos.keys(); names.hasNext(); ) {
                            images.put(photos.getString(names.next()));
                            ids.put(record.getInt("RecordID"));
                        }
                    }
                }
                return SchoolData.ok(new JSONObject().put("ImageData", images).put("RecordID", ids));
            }
            default: {
                int userId = request.optInt("StudentID");
                if (!contains(account.optJSONArray("Students"), userId)) {
                    return SchoolData.error(403);
                }
                String temperature = request.optString("Temperature");
                boolean temperatureKept = false;
                try {
                    double degrees = Double.parseDouble(temperature);
                    temperatureKept = degrees >= 34 && degrees <= 43;
                } catch (NumberFormatException e) {
                    temperatureKept = false;
                }
                int status = request.optInt("Status");
                boolean testKept = status == 1 || status == 2;
                JSONObject result = new JSONObject().put("TemperatureResult", temperatureKept ? "Y" : "N")
                        .put("RATResult", testKept ? "Y" : "N");
                if (!temperatureKept && !testKept) {
                    return new JSONObject().put("ReturnResult", "N").put("Result", result);
                }
                int recordId = 1;
                for (JSONObject record : declarations) {
                    recordId = Math.max(recordId, record.optInt("RecordID") + 1);
                }
                JSONObject images = request.optJSONObject("Images");
                declarations.add(new JSONObject().put("SchoolCode", schoolCode).put("UserID", userId).put("RecordID", String.valueOf(recordId))
                        .put("RecordDate", request.optString("RecordDate")).put("RecordTime", request.optString("RecordTime"))
                        .put("TemperatureValue", temperatureKept ? temperature : "").put("RapidStatus", testKept ? String.valueOf(status) : "")
                        .put("Remark", request.optString("Remark")).put("CanEdit", false)
                        .put("HealthCodeRecordID", images != null && images.length() > 0 ? String.valueOf(recordId) : "")
                        .put("HealthCodeCanEdit", false).put("Images", images == null ? new JSONObject() : images));
                return SchoolData.ok(result);
            }
        }
    }

    private static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }
}

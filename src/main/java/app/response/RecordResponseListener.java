package app.response;

import app.api.ApiClient;
import app.database.StudentDataStore;
import app.notify.MessageActionCallback;

import com.android.volley.Response;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the daily grades request a "usualscore" push message sends when its progress report
 * is not stored yet: the reports (Result.DailyGrades, or DailyGradesList) are stored for the
 * student, then onResult opens the report, or tells that the file could not be got.
 */
public final class RecordResponseListener implements Response.Listener<JSONObject> {
    public final ApiClient client;
    public final MyApplication app;
    public final int studentId;
    public final MessageActionCallback onResult;

    public RecordResponseListener(ApiClient client, MyApplication app, int studentId, MessageActionCallback onResult) {
        this.client = client;
        this.app = app;
        this.studentId = studentId;
        this.onResult = onResult;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean stored = false;
        try {
            JSONObject result = client.decryptResponse(response).getJSONObject("Result");
            JSONArray grades = result.optJSONArray("DailyGrades");
            if (grades == null) {
                grades = result.optJSONArray("DailyGradesList");
            }
            if (grades != null) {
                new StudentDataStore(app, 3).saveProgressReports(studentId, grades);
                stored = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResult.onFileFetched(stored);
    }
}

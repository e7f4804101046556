/*
 * Applies a school list update on the login screen. It compares the reply's SchoolListVersion with
 * the stored SCHOOLVERSION and, when the reply is newer and NewSchoolData is not empty, rewrites
 * the school_info table from the parsed schools and then saves the new version. A JSON error
 * leaves the table and the version as they were.
 */
package onboard;

import android.content.ContentValues;
import android.content.SharedPreferences;

import app.database.AccountStore;
import app.dispatch2.ApiResponseParser;
import app.student.SchoolInfo;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the login screen's getSchoolListVersionWithNewSchoolData: a newer SchoolListVersion
 * replaces the stored school list with NewSchoolData and stores the version. The eKey prompt also
 * reaches the login screen through loginActivity.
 */
public final class LoginResponseListener implements Response.Listener {

    public final LoginActivity loginActivity;

    public LoginResponseListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Object response) {
        SharedPreferences prefs = loginActivity.getSharedPreferences("MyPrefsFile", 0);
        try {
            JSONObject reply = (JSONObject) response;
            int newVersion = reply.getInt("SchoolListVersion");
            // Equal or older versions are skipped: stored 5 with reply 5 returns, reply 6
            // proceeds. With nothing stored the default is 0, so any positive version proceeds.
            if (prefs.getInt("SCHOOLVERSION", 0) >= newVersion) {
                return;
            }
            // Parsed before anything is deleted, so a malformed array throws JSONException while
            // the table is still intact.
            ArrayList schools = ApiResponseParser.parseSchools(reply.getJSONArray("NewSchoolData"));
            // An empty list keeps the stored schools and version, as the start screen does.
            if (schools.isEmpty()) {
                return;
            }
            AccountStore store = loginActivity.accountStore;
            store.openDatabase(AccountStore.keyName);
            // The whole table is cleared and rebuilt, so a school absent from NewSchoolData is no
            // longer stored.
            store.database.execSQL("DELETE FROM school_info");
            for (Object item : schools) {
                SchoolInfo school = (SchoolInfo) item;
                ContentValues values = new ContentValues();
                values.put("SchoolCode", school.schoolCode);
                values.put("SchoolChineseName", school.chineseName);
                values.put("SchoolEnglishName", school.englishName);
                values.put("SchoolType", school.schoolType);
                values.put("Region", school.region);
                values.put("IntranetURL", school.url);
                // insertOrThrow throws SQLException instead of returning -1; that exception is not
                // caught here, so the code after the loop does not run.
                store.database.insertOrThrow("school_info", null, values);
            }
            AccountStore.closeDatabase();
            // The version is written only after every insert, so an interrupted rewrite is
            // attempted again on the next reply with the same version.
            prefs.edit().putInt("SCHOOLVERSION", newVersion).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

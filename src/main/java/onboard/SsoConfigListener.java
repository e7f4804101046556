package onboard;

import android.view.View;

import app.database.DatabaseManager;
import app.student.Banner2;
import app.student.SchoolInfo;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.SchoolListActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of GetSSOConfig for the school picked in the school list ({ReturnResult, Result: {LDAP,
 * Google}}): the two sign-in flags replace the school's stored ones, which the login screen reads
 * to hide the password reset (LDAP) and to show Google sign-in. The list then returns the school.
 */
public final class SsoConfigListener implements Response.Listener {
    public final SchoolListActivity activity;
    public final SchoolInfo school;

    public SsoConfigListener(SchoolListActivity activity, SchoolInfo school) {
        this.activity = activity;
        this.school = school;
    }

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject answer = (JSONObject) response;
            if (answer.getString("ReturnResult").equals("Y")) {
                JSONObject result = answer.getJSONObject("Result");
                ArrayList flags = new ArrayList();
                flags.add(new Banner2(school.schoolCode, "LDAP", result.optString("LDAP", "0")));
                flags.add(new Banner2(school.schoolCode, "Google", result.optString("Google", "0")));
                activity.schoolAdapterHelper.database = DatabaseManager.getInstance().openDatabase(activity.schoolAdapterHelper.aesKey);
                activity.schoolAdapterHelper.database.execSQL("DELETE FROM school_flags WHERE SchoolCode = ? AND (Key = 'LDAP' OR Key = 'Google')",
                        new Object[]{school.schoolCode});
                DatabaseManager.getInstance().closeDatabase();
                activity.schoolAdapterHelper.saveSchoolFlags(flags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.progressBar.setVisibility(View.GONE);
        SchoolListActivity.setResultSchool(activity, school);
    }
}

/*
 * Handles the clear and submit buttons of the onboarding school search page. Action 0 empties the
 * school name box. Any other action looks up the typed name in the activity's school store. On a
 * match it shows progress, blocks touches on the window and sends a CheckStudentAppEnable JSON
 * request to the school's API, whose response and error go to handlers built around an
 * AccountSyncTask that reports back to the activity. If there is no match, a toast is shown.
 */
package app.onboard;

import app.auth.EnableCheckErrorListener;
import sync.AccountSyncTask;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.network.RequestQueueHolder;
import app.student.Item;
import app.student.SchoolInfo;
import app.core.MultiTaskHandler;
import app.util.UrlBuilder;

import android.view.View;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolSearchClickListener implements View.OnClickListener {
    public final OnboardPageSchoolListActivity activity;
    /**
     * 0 clears the search box; any other value submits it.
     */
    public final int action;

    public SchoolSearchClickListener(OnboardPageSchoolListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Clear or submit button interaction.
     *
     * @param view View
     */
    @Override
    public final void onClick(View view) {
        OnboardPageSchoolListActivity activity;
        switch (this.action) {
            case 0:
                activity = this.activity;
                activity.schoolNameInput.setText("");
                break;
            default:
                activity = this.activity;
                // An empty box does nothing, but text made only of whitespace is not empty and is
                // looked up.
                if (!activity.schoolNameInput.getText().toString().equals("")) {
                    SchoolInfo school = activity.schoolStore.findSchoolByName(activity.schoolNameInput.getText().toString());

                    if (school == null) {
                        school = activity.schoolStore.findSchoolByName(activity.schoolNameInput.getText().toString());
                    }

                    if (school != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        // 16 is FLAG_NOT_TOUCHABLE, passed as both the flags and the mask, so the
                        // window ignores touches while the request is in flight.
                        activity.getWindow().setFlags(16, 16);
                        Item student = new Item("Testing_testing_", "Testing_testing_", "S", school.schoolCode, 0);
                        AccountSyncTask handler = new AccountSyncTask(student, school, activity.schoolSearchHelper, (MyApplication) activity.getApplicationContext(), 1);
                        // The activity becomes the task's callback, and the task is handed to both
                        // the success handler and the error listener.
                        handler.callback = activity;
                        JSONObject jsonObject = new JSONObject();
                        JSONObject requestObject = new JSONObject();

                        // The body takes the form
                        // {"eClassRequest":{"RequestMethod":"CheckStudentAppEnable","APIKey":...}};
                        // a JSONException is only printed, and the request is still sent.
                        try {
                            jsonObject.put("RequestMethod", "CheckStudentAppEnable");
                            jsonObject.put("APIKey", MyApplication.constantKey);
                            requestObject.put("eClassRequest", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonRequest request = new JsonRequest(UrlBuilder.buildString(new StringBuilder(), school.url, "eclassappapi/index.php"),
                                requestObject, new MultiTaskHandler(activity, 23, handler), new EnableCheckErrorListener(handler, 2), 0);
                        // Replaces the request's retry policy before the request is queued.
                        request.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                        // The request goes onto the shared queue and is answered asynchronously,
                        // so onClick returns at once.
                        RequestQueueHolder.getInstance(activity.getApplicationContext()).getRequestQueue().add(request);
                    } else {
                        // When the name is not found, no progress is shown and touches stay
                        // enabled.
                        Toast.makeText(activity, R.string.no_student_error, Toast.LENGTH_LONG).show();
                    }
                }
        }
    }
}

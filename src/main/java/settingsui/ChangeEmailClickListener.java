package settingsui;

import android.view.View;
import android.widget.Toast;

import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.settings.ChangeEmailPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buttons of the change-email dialog: 0 cancels, 1 sends the typed address to the school
 * (UpdateUserEmail). When the school accepts it, the student's stored address is updated and the
 * dialog closes.
 */
public final class ChangeEmailClickListener implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public final ChangeEmailPreference preference;
    public final int kind;
    public String newEmail;

    public ChangeEmailClickListener(ChangeEmailPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            preference.getDialog().dismiss();
            return;
        }
        newEmail = preference.email.getText().toString().trim();
        JSONObject envelope = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("IntranetUserID", preference.studentList.userId);
            request.put("UserEmail", newEmail);
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "UpdateUserEmail");
            eClassRequest.put("Request", request);
            eClassRequest.put("SessionID", preference.displayName);
            envelope.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preference.yesButton.setEnabled(false);
        JsonRequest jsonRequest = new JsonRequest(preference.account.url + "eclassappapi/index.php",
                preference.mClient.encryptRequest(envelope.toString()), this, this, 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        RequestQueueHolder.getInstance(preference.app).add(jsonRequest);
    }

    @Override
    public void onResponse(Object response) {
        preference.yesButton.setEnabled(true);
        try {
            JSONObject reply = preference.mClient.decryptResponse((JSONObject) response);
            if (reply.getString("ReturnResult").equals("Y")) {
                preference.studentList.userEmail = newEmail;
                preference.stdDAO.save(preference.studentList);
                preference.getDialog().dismiss();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(preference.app, R.string.change_email_refused, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        preference.yesButton.setEnabled(true);
        Toast.makeText(preference.app, R.string.net_error, Toast.LENGTH_LONG).show();
    }
}

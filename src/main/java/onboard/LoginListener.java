/*
 * Handles the ForgetPasswordVersion reply on the login screen. It re-enables the forgot-password
 * link, then on a "Y" result opens the reset dialog for the school named in the school name field,
 * passing that school's code. Network errors are only logged.
 */
package onboard;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.onboard.ForgotPasswordFragment;
import app.onboard.SchoolInfoDialogFragment;
import app.student.SchoolInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen replies. A ForgetPasswordVersion reply picks the reset dialog: version 2 resets by
 * login id and e-mail (SchoolInfoDialogFragment, ForgetPasswordV2), any other version by login id
 * alone (ForgotPasswordFragment). A failed school list refresh leaves the stored list.
 */
public final class LoginListener implements Response.Listener, Response.ErrorListener {

    public final LoginActivity activity;

    public LoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Re-enabled before parsing, so a failed or malformed reply still leaves the link usable.
        activity.forgotPasswordText.setEnabled(true);
        try {
            JSONObject reply = (JSONObject) response;
            // Any ReturnResult other than "Y" shows the login-fail toast and opens no dialog; a
            // missing key throws JSONException and shows the network error toast instead.
            if (!reply.getString("ReturnResult").equals("Y")) {
                Toast.makeText(activity, R.string.Login_LoginFail, Toast.LENGTH_LONG).show();
                return;
            }
            int version = reply.getJSONObject("Result").getInt("Version");
            // The school is looked up by the name currently shown in the field.
            SchoolInfo school = activity.accountStore.findSchoolByName(activity.schoolNameText.getText().toString());
            // For example, Version 2 opens SchoolInfoDialogFragment, while Version 1 or 3 opens
            // ForgotPasswordFragment.
            DialogFragment dialog = version == 2 ? new SchoolInfoDialogFragment() : new ForgotPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("schoolCode", school.schoolCode);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), null);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The link stays as it was and no toast is shown.
        error.printStackTrace();
    }
}

package app.onboard;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the login-id reset (ForgetPasswordForDHL) sent from ForgotPasswordFragment: tells the
 * user whether the reset e-mail went out, with the messages SchoolInfoDialogFragment's reset
 * shows (MultiTypeCallback kind 0). SendEmailSuccess: 1 sent, 0 no e-mail on file, 3 and others
 * their own message.
 */
public final class ForgotPasswordListener implements Response.Listener {
    public final ForgotPasswordFragment fragment;

    public ForgotPasswordListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        try {
            if (!response.getString("ReturnResult").equals("Y")) {
                return;
            }
            int sendEmailSuccess = response.getJSONObject("Result").getInt("SendEmailSuccess");
            int message = sendEmailSuccess == 0 ? 2131951690 : (sendEmailSuccess == 1 ? 2131951691 : (sendEmailSuccess == 3 ? 2131951695 : 2131951694));
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(fragment.requestQueue, fragment.requestQueue.getString(message), 1).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

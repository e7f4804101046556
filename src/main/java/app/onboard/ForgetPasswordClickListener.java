/*
 * Sends a forget-password request to the chosen school's server from the school info dialog. It
 * reads the two text fields on the fragment and builds the request body on top of the JSON object
 * that C1_2.q returns from the fragment's objectCache. The request is queued through C1_2.w
 * against the school's base URL. A MultiTypeCallback of kind 0 receives the reply and writes the
 * result back into the same fragment's views.
 */
package app.onboard;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.C1_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the school info dialog. Kinds 0 and 1 hide the keyboard and call dismiss().
 * Kind 2 and any other kind fall through to send the forget-password request.
 */
public final class ForgetPasswordClickListener implements View.OnClickListener {
    /**
     * Chooses the branch taken in onClick. It is set once in the constructor and never changes.
     */
    public final int kind;
    public final SchoolInfoDialogFragment fragment;

    public ForgetPasswordClickListener(SchoolInfoDialogFragment schoolInfoDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = schoolInfoDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        SchoolInfoDialogFragment schoolInfoDialogFragment = this.fragment;
        // Kind 2 and the default case both leave the switch without returning, so control reaches
        // the send path below.
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                schoolInfoDialogFragment.hideKeyboard();
                schoolInfoDialogFragment.dismiss();
                return;
            }
            case 1: {
                schoolInfoDialogFragment.hideKeyboard();
                schoolInfoDialogFragment.dismiss();
                return;
            }
            case 2: 
        }
        // Both fields must be non-empty after toString(). If either is empty, nothing is sent and
        // only the long toast at the end is shown.
        if (!schoolInfoDialogFragment.domainInput.getText().toString().isEmpty() && !schoolInfoDialogFragment.accountInput.getText().toString().isEmpty()) {
            // The send button is disabled before sending, so further taps do nothing; the result's
            // OK button stays enabled to close the dialog.
            schoolInfoDialogFragment.secondaryButton.setEnabled(false);
            schoolInfoDialogFragment.hideKeyboard();
            // The domain field supplies LoginID and the account field supplies UserEmail.
            String loginId = schoolInfoDialogFragment.domainInput.getText().toString();
            String userEmail = schoolInfoDialogFragment.accountInput.getText().toString();
            // The nested request is added under the "eClassRequest" key of this base object. If a
            // put throws, the trace is printed and the object is sent with whatever keys were
            // already added.
            JSONObject requestJson = C1_2.q(schoolInfoDialogFragment.objectCache);
            try {
                JSONObject request = new JSONObject();
                request.put("LoginID", loginId);
                request.put("UserEmail", userEmail);
                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("Request", request);
                eClassRequest.put("RequestMethod", "ForgetPasswordV2");
                requestJson.put("eClassRequest", eClassRequest);
            }
            catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            requestJson.toString();
            String serverUrl = schoolInfoDialogFragment.schoolInfo.url;
            schoolInfoDialogFragment.dataLoader.encryptRequest(requestJson.toString());
            // Success replies go to MultiTypeCallback kind 0, which fills in this fragment. Errors
            // go to the image.ImageLoader kind 29 instance, which also holds the fragment.
            app.request.JsonRequest jsonObjectRequest = new app.request.JsonRequest(app.util.UrlBuilder.build(new StringBuilder(), schoolInfoDialogFragment.schoolInfo.url, "eclassappapi/index.php"), requestJson, new MultiTypeCallback(0, schoolInfoDialogFragment), new image.ImageLoader(29, schoolInfoDialogFragment), 0);
            // The retry policy is set before C1_2.w hands the request off.
            jsonObjectRequest.retryPolicy = new app.network.RetryPolicy(20000, 1.0f, 1);
            C1_2.w(schoolInfoDialogFragment.app, jsonObjectRequest);
            return;
        }
        Toast.makeText(schoolInfoDialogFragment.getActivity().getApplicationContext(), schoolInfoDialogFragment.getString(2131952339), Toast.LENGTH_LONG).show();
    }
}
